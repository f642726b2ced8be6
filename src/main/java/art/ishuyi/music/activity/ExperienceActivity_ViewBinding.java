/*
 * Connects ExperienceActivity's annotated fields to views inside a source view and sends taps on
 * OK, copy and tv_right to onViewClicked. onViewClicked tells these taps apart by view id. Each
 * required lookup fails if the id is absent or the view has a different type. unbind detaches the
 * listeners, nulls the target's fields and the target itself, so a later call throws.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExperienceActivity_ViewBinding<T extends ExperienceActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept so unbind can remove their listeners, even though tv_right
   * has no field on the activity.
   */
  private View viewOk;

  private View viewCopy;

  private View viewRight;

  public ExperienceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.edt_pwd, "field 'edtPwd'", EditText.class);
    target.tvTipExperience = Utils.findRequiredViewAsType(source, R.id.tv_tip_experience, "field 'tvTipExperience'", TextView.class);
    target.tvTipCreate = Utils.findRequiredViewAsType(source, R.id.tv_tip_create, "field 'tvTipCreate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    viewOk = view;
    // All three buttons share one handler and pass the clicked view, so the handler's switch on
    // getId decides the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "field 'tvCopy' and method 'onViewClicked'");
    target.tvCopy = Utils.castView(view, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTipExperienceBtm = Utils.findRequiredViewAsType(source, R.id.tv_tip_experience_btm, "field 'tvTipExperienceBtm'", TextView.class);
    target.tvTipCreateBtm = Utils.findRequiredViewAsType(source, R.id.tv_tip_create_btm, "field 'tvTipCreateBtm'", TextView.class);
    // Only the click is bound here, since ExperienceActivity declares no field for tv_right.
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtName = null;
    target.edtPwd = null;
    target.tvTipExperience = null;
    target.tvTipCreate = null;
    target.tvOk = null;
    target.tvCopy = null;
    target.tvTipExperienceBtm = null;
    target.tvTipCreateBtm = null;

    // Listeners are cleared before the references are dropped, so none of the views keeps a
    // callback into the activity.
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewRight.setOnClickListener(null);
    viewRight = null;

    this.target = null;
  }
}
