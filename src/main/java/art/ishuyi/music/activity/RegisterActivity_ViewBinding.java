/*
 * Binds the registration layout's mobile, code and two password fields, the checkbox and three
 * clickable text views into a RegisterActivity. All three clicks go to the single onViewClicked,
 * which tells them apart by view id. unbind clears the fields and listeners and may run only once.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
    protected T target;

    /**
     * The three clickable views are kept here because unbind clears the matching target fields but
     * still has to detach each listener.
     */
    private View tvVcodeView;

    private View tvOkView;

    private View tvAgreementView;

    public RegisterActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edtMobile'", EditText.class);
        target.edtVcode = Utils.findRequiredViewAsType(source, R.id.edt_vcode, "field 'edtVcode'", EditText.class);
        // The local view variable is reused for each clickable view. Each one is cast into its
        // field, remembered and given its own debouncing listener before the next lookup
        // overwrites the variable.
        View view = Utils.findRequiredView(source, R.id.tv_vcode, "field 'tvVcode' and method 'onViewClicked'");
        target.tvVcode = Utils.castView(view, R.id.tv_vcode, "field 'tvVcode'", TextView.class);
        tvVcodeView = view;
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
        tvOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onViewClicked'");
        target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        tvAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The checkbox gets no listener here, because RegisterActivity sets its checked-change
        // listener itself in onPermissionsReady.
        target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtMobile = null;
        target.edtVcode = null;
        target.tvVcode = null;
        target.edtNewpwd = null;
        target.edtAgain = null;
        target.tvOk = null;
        target.tvAgreement = null;
        target.cb = null;

        // Removing the listeners drops the anonymous classes' hold on the activity.
        tvVcodeView.setOnClickListener(null);
        tvVcodeView = null;
        tvOkView.setOnClickListener(null);
        tvOkView = null;
        tvAgreementView.setOnClickListener(null);
        tvAgreementView = null;
    }
}
