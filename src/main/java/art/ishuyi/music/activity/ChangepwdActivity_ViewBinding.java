/*
 * Binds the reset screen's six views by id into ChangepwdActivity's fields. It routes taps on the
 * code and confirm buttons to the activity's onViewClicked through debouncing listeners. The
 * fields are usable only after the constructor has run, and unbind clears both the fields and the
 * listeners.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangepwdActivity_ViewBinding<T extends ChangepwdActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the listener after the target's field has been nulled.
   */
  private View viewTvVcode;

  private View viewTvOk;

  public ChangepwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edtMobile'", EditText.class);
    target.edtVcode = Utils.findRequiredViewAsType(source, R.id.edt_vcode, "field 'edtVcode'", EditText.class);
    // A required lookup fails when the id is not in the inflated layout, so every id bound here
    // must exist in that layout.
    view = Utils.findRequiredView(source, R.id.tv_vcode, "field 'tvVcode' and method 'onViewClicked'");
    target.tvVcode = Utils.castView(view, R.id.tv_vcode, "field 'tvVcode'", TextView.class);
    viewTvVcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edtNewpwd = Utils.findRequiredViewAsType(source, R.id.edt_newpwd, "field 'edtNewpwd'", EditText.class);
    target.edtAgain = Utils.findRequiredViewAsType(source, R.id.edt_again, "field 'edtAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    viewTvOk = view;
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
    // A second call finds target null and throws, so unbind may run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtMobile = null;
    target.edtVcode = null;
    target.tvVcode = null;
    target.edtNewpwd = null;
    target.edtAgain = null;
    target.tvOk = null;

    // Listeners are removed through the stored views because the target's fields were nulled just
    // above.
    viewTvVcode.setOnClickListener(null);
    viewTvVcode = null;
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;

    this.target = null;
  }
}
