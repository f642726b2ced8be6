// Stand-in for the banner library's Banner, written from this app's calls: setAutoPlay, setPages(data,
// holder), setBannerStyle, setBannerAnimation, start, stopAutoPlay, releaseBanner and
// setOnPageChangeListener. It is a ViewPager with one page per data entry, made by the holder;
// with auto play on it moves to the next page every few seconds and wraps round.
package com.ms.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long DELAY_MILLIS = 3000L;

    private final ViewPager pager;
    private final List<Object> pages = new ArrayList<>();
    private BannerViewHolder<Object> holder;
    private boolean autoPlay = true;
    private ViewPager.OnPageChangeListener pageListener;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
                postDelayed(this, DELAY_MILLIS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** The data of each page and the holder that makes its view. */
    @SuppressWarnings("unchecked")
    public Banner setPages(List<?> data, BannerViewHolder holder) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        this.holder = holder;
        return this;
    }

    /** Indicator style; the app passes 0 (no indicator) and draws its own, so none is drawn here. */
    public Banner setBannerStyle(int style) {
        return this;
    }

    public Banner setBannerAnimation(Transformer transformer) {
        pager.setPageTransformer(true, transformer);
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pageListener = listener;
        if (listener != null) {
            pager.addOnPageChangeListener(listener);
        }
    }

    /** Shows the pages from the first one and starts auto play when it is on. */
    public Banner start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = holder.createView(container.getContext(), position, pages.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        stopAutoPlay();
        if (autoPlay) {
            postDelayed(nextPage, DELAY_MILLIS);
        }
        return this;
    }

    public void stopAutoPlay() {
        removeCallbacks(nextPage);
    }

    /** Stops auto play and drops the pages. */
    public void releaseBanner() {
        stopAutoPlay();
        pager.setAdapter(null);
        pages.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
