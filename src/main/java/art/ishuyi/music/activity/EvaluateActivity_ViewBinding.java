/*
 * Connects EvaluateActivity's annotated fields to views inside a source view and routes taps on
 * the submit view to onViewClicked. The constructor looks up each view by id and fails if one is
 * missing or has the wrong type. unbind clears every field the constructor set and can run only
 * once.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.willy.ratingbar.RotationRatingBar;

public class EvaluateActivity_ViewBinding<T extends EvaluateActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can still remove the click listener after the target's tvSubmit field has
   * been nulled.
   */
  private View viewSubmit;

  public EvaluateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvNameCourse = Utils.findRequiredViewAsType(source, R.id.tv_name_course, "field 'tvNameCourse'", TextView.class);
    target.tvNameT = Utils.findRequiredViewAsType(source, R.id.tv_name_t, "field 'tvNameT'", TextView.class);
    target.tvNameS = Utils.findRequiredViewAsType(source, R.id.tv_name_s, "field 'tvNameS'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.rat1 = Utils.findRequiredViewAsType(source, R.id.rat_1, "field 'rat1'", RotationRatingBar.class);
    target.rat2 = Utils.findRequiredViewAsType(source, R.id.rat_2, "field 'rat2'", RotationRatingBar.class);
    target.rat3 = Utils.findRequiredViewAsType(source, R.id.rat_3, "field 'rat3'", RotationRatingBar.class);
    target.rat4 = Utils.findRequiredViewAsType(source, R.id.rat_4, "field 'rat4'", RotationRatingBar.class);
    target.rat5 = Utils.findRequiredViewAsType(source, R.id.rat_5, "field 'rat5'", RotationRatingBar.class);
    // One lookup serves both the tvSubmit field and the click binding, so the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    viewSubmit = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap on submit calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNameCourse = null;
    target.tvNameT = null;
    target.tvNameS = null;
    target.tvDate = null;
    target.rat1 = null;
    target.rat2 = null;
    target.rat3 = null;
    target.rat4 = null;
    target.rat5 = null;
    target.tvSubmit = null;

    // The listener is detached before the reference is dropped, so the view no longer holds a
    // callback into the activity.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    this.target = null;
  }
}
