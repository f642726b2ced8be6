/*
 * Connects the fragment's two view fields to views found by id in the inflated layout, and sets
 * them back to null on unbind.
 */
package art.ishuyi.music.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import art.ishuyi.music.R;
import art.ishuyi.music.widget.MySwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AppointmentChildrenFrag_ViewBinding<T extends AppointmentChildrenFrag> implements Unbinder {
  protected T target;

  public AppointmentChildrenFrag_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the view is absent or of another type.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", MySwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerview = null;
    target.refreshlayout = null;

    this.target = null;
  }
}
