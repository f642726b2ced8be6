/*
 * Binds WorkSubmitActivity's views by id and wires the add_video click to onViewClicked, then
 * clears them again on unbind. The constructor looks up each required view in source and assigns
 * it to the target's package-visible fields, failing with the quoted field name if a view is
 * missing or of the wrong type. addVideoView keeps the clicked view so that unbind can remove its
 * listener.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WorkSubmitActivity_ViewBinding<T extends WorkSubmitActivity> implements Unbinder {
  protected T target;

  private View addVideoView;

  public WorkSubmitActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.orderDot = Utils.findRequiredView(source, R.id.order_dot, "field 'orderDot'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.add_video, "field 'addVideo' and method 'onViewClicked'");
    target.addVideo = Utils.castView(view, R.id.add_video, "field 'addVideo'", ImageView.class);
    addVideoView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rcvVideo = Utils.findRequiredViewAsType(source, R.id.rcv_video, "field 'rcvVideo'", RecyclerView.class);
    target.llBtm = Utils.findRequiredViewAsType(source, R.id.ll_btm, "field 'llBtm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNum = null;
    target.orderDot = null;
    target.iv = null;
    target.tvName = null;
    target.tvContent = null;
    target.addVideo = null;
    target.rcvVideo = null;
    target.llBtm = null;

    // Removing the listener stops the view from holding a reference to target.
    addVideoView.setOnClickListener(null);
    addVideoView = null;

    this.target = null;
  }
}
