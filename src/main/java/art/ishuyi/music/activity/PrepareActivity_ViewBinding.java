/*
 * Connects PrepareActivity to its layout. It finds six views by id in source, casts them into the
 * activity's fields, and routes clicks on iv_right and btn to onViewClicked through debouncing
 * listeners. unbind clears these fields and listeners, and it may run only once.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Keeps the target plus the two clickable views, so unbind can detach their listeners later.
 */
public class PrepareActivity_ViewBinding<T extends PrepareActivity> implements Unbinder {
  protected T target;

  private View ivRightView;

  private View btnView;

  /**
   * Fails if any required view is missing from source or has the wrong type, naming the field in
   * the message.
   */
  public PrepareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    // Both click listeners call the same onViewClicked, which then tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rcvTop = Utils.findRequiredViewAsType(source, R.id.rcv_top, "field 'rcvTop'", RecyclerView.class);
    target.tvTipTeacher = Utils.findRequiredViewAsType(source, R.id.tv_tip_teacher, "field 'tvTipTeacher'", TextView.class);
    target.tipBtn = Utils.findRequiredViewAsType(source, R.id.tip_btn, "field 'tipBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", ImageView.class);
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rcvBtm = Utils.findRequiredViewAsType(source, R.id.rcv_btm, "field 'rcvBtm'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivRight = null;
    target.rcvTop = null;
    target.tvTipTeacher = null;
    target.tipBtn = null;
    target.btn = null;
    target.rcvBtm = null;

    // Detaches the listeners so the views no longer call into the activity.
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    btnView.setOnClickListener(null);
    btnView = null;

    this.target = null;
  }
}
