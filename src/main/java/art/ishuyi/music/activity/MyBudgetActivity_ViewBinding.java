/*
 * Assigns the three @BindView fields of MyBudgetActivity from the inflated view, failing if a
 * required view is missing or has the wrong type, and nulls them again on unbind.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyBudgetActivity_ViewBinding<T extends MyBudgetActivity> implements Unbinder {
  protected T target;

  public MyBudgetActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTotal = null;
    target.tvTip = null;
    target.recyclerview = null;

    this.target = null;
  }
}
