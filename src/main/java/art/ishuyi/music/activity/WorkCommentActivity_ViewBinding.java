/*
 * Connects WorkCommentActivity's annotated fields to views in a given root view and routes clicks
 * on add_video to onViewClicked. The constructor looks up each required id in source, casts it to
 * the field's type and assigns it to target. unbind reverses this: it nulls the fields, detaches
 * the click listener and drops target, so a second unbind throws IllegalStateException.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WorkCommentActivity_ViewBinding<T extends WorkCommentActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set on the add_video view.
   */
  private View addVideoView;

  public WorkCommentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw when the id is missing or the view has another type;
    // the quoted description names the field in that error.
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.orderDot = Utils.findRequiredView(source, R.id.order_dot, "field 'orderDot'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_video, "field 'addVideo' and method 'onViewClicked'");
    target.addVideo = Utils.castView(view, R.id.add_video, "field 'addVideo'", ImageView.class);
    addVideoView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rcv_comment, "field 'rcvComment'");
    target.rcvComment = Utils.castView(view, R.id.rcv_comment, "field 'rcvComment'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_comment, "field 'llComment'");
    target.llComment = Utils.castView(view, R.id.ll_comment, "field 'llComment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edt, "field 'edt'");
    target.edt = Utils.castView(view, R.id.edt, "field 'edt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rcv_video, "field 'rcvVideo'");
    target.rcvVideo = Utils.castView(view, R.id.rcv_video, "field 'rcvVideo'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice fails here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNum = null;
    target.orderDot = null;
    target.iv = null;
    target.tvName = null;
    target.tvContent = null;
    target.addVideo = null;
    target.rcvComment = null;
    target.llComment = null;
    target.edt = null;
    target.rcvVideo = null;

    // The listener is detached so the view no longer holds a reference that leads back to target.
    addVideoView.setOnClickListener(null);
    addVideoView = null;

    this.target = null;
  }
}
