/*
 * Binds GuideActivity's ViewPager from the source view, failing if it is missing or not a
 * ViewPager; unbind nulls it and throws if called again.
 */
package art.ishuyi.music.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  public GuideActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewpager = null;

    this.target = null;
  }
}
