/*
 * Shows a full-screen, swipeable preview of a list of images, opened at a given index. The list
 * constructor stores the images and index, then builds a ViewPager. Its inner adapter inflates one
 * page per image, loads the image URL with Glide into a PhotoView and shows the name when there is
 * one. Every PhotoView reports clicks to the popup, and any click dismisses it. While the popup is
 * open the host Activity window's alpha is 0.6; onDismiss sets it back to 1.0.
 */
package art.ishuyi.music.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.bean.ImgPreview;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.ResourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class PhotoviewPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context context;
    /**
     * Backs the adapter: its size is the page count and each page reads its entry by position, so
     * it must be non-null.
     */
    List<ImgPreview> images;

    int  startPosition = 0;

    public PhotoviewPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoviewPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoviewPopup(Context context, List<ImgPreview> images, int startPosition) {
        super(context);
        this.context = context;
        this.images = images;
        this.startPosition = startPosition;
        // The images and start index are stored before initView, which attaches the adapter and
        // selects the first page.
        initView();
    }


    private void initView() {
        View view = ResourceUtils.inflateLayoutById(R.layout.pop_photoview);
        this.setContentView(view);

        ViewPager viewpager = view.findViewById(R.id.viewpager);
        // The adapter is attached before setCurrentItem, because ViewPager ignores page selection
        // while it has no adapter.
        viewpager.setAdapter(new PhotoPagerAdapter());
        viewpager.setCurrentItem(startPosition);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Transparent, so only the pager content shows.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popshow_anim));//给页面添加进入动画效果
        // Registered before dimming, so any later dismissal restores the window alpha.
        this.setOnDismissListener(this);
        setWindowAlpha(context,0.6f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photoview:

                break;
        }
        // Only the page PhotoViews register this listener, so a tap on any image closes the
        // preview.
        dismiss();
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(context,1.0f);
    }


    /**
     * 设置窗口的透明度
     *
     * @param bgAlpha
     * 透明度
     */
    public static void setWindowAlpha(Context context,float bgAlpha) {
        // The context must be an Activity. The alpha applies to its whole window, and
        // FLAG_DIM_BEHIND is added on each call.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;// 0.0-1.0
        ((Activity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }


  /**
   * An inner class, so each page can read images and context and register the popup as its click
   * listener.
   */
  class PhotoPagerAdapter extends PagerAdapter{
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh page is inflated for each position. ViewPager keeps only nearby pages alive
            // and calls destroyItem for the others.
            View view = ResourceUtils.inflateLayoutById(R.layout.item_vp_img);
            final ImgPreview data = images.get(position);
            final PhotoView iv = view.findViewById(R.id.photoview);
            final TextView tvName = view.findViewById(R.id.tv_name);

            iv.setOnClickListener(PhotoviewPopup.this);
            // Glide shows bg_default until the URL has loaded.
            Glide.with(context).load(data.getUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.bg_default))
                    .into(iv);


        // When DateUtils.isEmptyString reports the name as empty, the text view keeps its inflated
        // text.
        if(!DateUtils.isEmptyString(data.getName())) {
            tvName.setText(data.getName());
        }

            container.addView(view);

            // The page view itself is the key object: isViewFromObject compares it by identity and
            // destroyItem removes it.
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }



}
