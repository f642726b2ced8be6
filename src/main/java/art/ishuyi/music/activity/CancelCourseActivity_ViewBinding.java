/*
 * Binds CancelCourseActivity's description and confirm text views and sends taps on the confirm
 * view to the no-argument onViewClicked(). unbind nulls both fields, detaches the listener and
 * drops the target.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CancelCourseActivity_ViewBinding<T extends CancelCourseActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the activity's tvOk field has been nulled.
   */
  private View viewTvOk;

  public CancelCourseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no View, since only one view is bound to it.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDesc = null;
    target.tvOk = null;

    // The listener is removed through the kept reference, and unbind throws if it is called a
    // second time.
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;

    this.target = null;
  }
}
