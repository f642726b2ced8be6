/*
 * Fills AgreementActivity's tvContent from the layout when ButterKnife binds it, and clears that
 * field and the target on unbind. A second unbind throws IllegalStateException because the target
 * is already null.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AgreementActivity_ViewBinding<T extends AgreementActivity> implements Unbinder {
  protected T target;

  public AgreementActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;

    this.target = null;
  }
}
