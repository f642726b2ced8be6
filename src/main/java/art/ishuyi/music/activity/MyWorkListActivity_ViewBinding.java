/*
 * Assigns MyWorkListActivity's tablayout from R.id.tab and its viewpager from R.id.viewpager, both
 * looked up in the source view. unbind nulls both fields and the target, so a repeated unbind
 * throws IllegalStateException.
 */
package art.ishuyi.music.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyWorkListActivity_ViewBinding<T extends MyWorkListActivity> implements Unbinder {
    protected T target;

    public MyWorkListActivity_ViewBinding(T target, View source) {
        this.target = target;


        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tablayout'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tablayout = null;
        target.viewpager = null;

        this.target = null;
    }
}
