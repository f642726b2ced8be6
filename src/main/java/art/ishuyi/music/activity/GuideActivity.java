/*
 * Shows a swipeable sequence of three full-page guide images with dark status-bar text. Tapping
 * any page opens LoginActivity when there is no user session and MainActivity otherwise. The tap
 * also stores false under a key built from "first_into_version" and the app version, then finishes
 * this screen.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.utils.AppInfoUtils;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Pages follow this array's order; getCount returns its length, so adding a drawable here adds
     * a page.
     */
    private int[] guideImages = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2F).init();

        viewpager.setAdapter(new GuidePagerAdapter());

    }

    private class GuidePagerAdapter extends PagerAdapter {

        /**
         * Number of pages still to report as POSITION_NONE since the last notifyDataSetChanged.
         */
        private int refreshCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // Set before calling super, because super asks getItemPosition about each page and
            // each call uses up one count; with 3 pages, all three are recreated.
            refreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Force pages to be recreated after notifyDataSetChanged
            if (refreshCount > 0) {
                refreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is freshly inflated here and removed from the container again in
            // destroyItem.
            View page = ResourceUtils.inflateLayoutById(R.layout.item_guide);
            ImageView iv = page.findViewById(R.id.iv_pic);
            iv.setImageResource(guideImages[position]);

            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;
                    if (UserSession.getUser() == null) {
                        intent = new Intent(GuideActivity.this, LoginActivity.class);
                    } else {
                        intent = new Intent(GuideActivity.this, MainActivity.class);
                    }
                    startActivity(intent);
                    // The flag is written after the next screen has started and before this one
                    // finishes.
                    PrefsUtils.putBoolean(GuideActivity.this, "first_into_version" + AppInfoUtils.getAppVersion(2), false);
                    finish();
                }
            });

            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object arg2) {
            view.removeView((View) arg2);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return arg0 == arg1;
        }

        /**
         * The View-based overloads do nothing; the ViewGroup version of destroyItem above does the
         * removal.
         */
        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }
}
