/*
 * Connects AssignWorkActivity's annotated fields to views in the given root and routes clicks on
 * the submit view to onViewClicked. Each lookup is required, so a layout missing any of these ids
 * fails at bind time. unbind nulls every field and detaches the click listener, and it can run
 * only once.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AssignWorkActivity_ViewBinding<T extends AssignWorkActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the same view.
   */
  private View submitView;

  public AssignWorkActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvNameCourse = Utils.findRequiredViewAsType(source, R.id.tv_name_course, "field 'tvNameCourse'", TextView.class);
    target.tvNameT = Utils.findRequiredViewAsType(source, R.id.tv_name_t, "field 'tvNameT'", TextView.class);
    target.tvNameS = Utils.findRequiredViewAsType(source, R.id.tv_name_s, "field 'tvNameS'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.edt = Utils.findRequiredViewAsType(source, R.id.edt, "field 'edt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    submitView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first one
    // has been handled, which limits duplicate submits.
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNameCourse = null;
    target.tvNameT = null;
    target.tvNameS = null;
    target.tvDate = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rg = null;
    target.edt = null;
    target.tvSubmit = null;

    // Detaching the listener drops its captured reference to the activity.
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
