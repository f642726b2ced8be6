// Stand-in for the banner library's Transformer, written from this app's calls: Transformer.Scale is
// handed to Banner.setBannerAnimation. Scale shrinks pages as they move off centre.
package com.ms.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public enum Transformer implements ViewPager.PageTransformer {
    Scale;

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
