/*
 * Binds MainActivity's content container, its order dot, and six tab views: three tab TextViews
 * and the three row layouts around them. Every tab view, text or row, gets a
 * DebouncingOnClickListener that forwards to onViewClicked, and is kept in a private field so
 * unbind can detach it. unbind nulls the eight target fields, removes and drops the six listeners,
 * then clears the target; calling it again throws IllegalStateException.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are gone.
   */
  protected T target;

  private View homeTabView;

  private View homeRowView;

  private View mineTabView;

  private View mineRowView;

  private View appointmentTabView;

  private View appointmentRowView;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong type fails here with a message
    // naming the field, instead of leaving a null field behind.
    target.actHomeVpContent = Utils.findRequiredViewAsType(source, R.id.act_home_vp_content, "field 'actHomeVpContent'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.act_home_tv_home, "field 'actHomeTvHome' and method 'onViewClicked'");
    target.actHomeTvHome = Utils.castView(view, R.id.act_home_tv_home, "field 'actHomeTvHome'", TextView.class);
    homeTabView = view;
    // The listener captures the final target and routes the click to onViewClicked, which switches
    // on the view id. Its debouncing base class drops further clicks on bound views until the
    // current click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_home, "field 'rlHome' and method 'onViewClicked'");
    target.rlHome = Utils.castView(view, R.id.rl_home, "field 'rlHome'", RelativeLayout.class);
    homeRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_home_tv_mine, "field 'actHomeTvMine' and method 'onViewClicked'");
    target.actHomeTvMine = Utils.castView(view, R.id.act_home_tv_mine, "field 'actHomeTvMine'", TextView.class);
    mineTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine, "field 'rlMine' and method 'onViewClicked'");
    target.rlMine = Utils.castView(view, R.id.rl_mine, "field 'rlMine'", RelativeLayout.class);
    mineRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_home_tv_appointment, "field 'actHomeTvAppointment' and method 'onViewClicked'");
    target.actHomeTvAppointment = Utils.castView(view, R.id.act_home_tv_appointment, "field 'actHomeTvAppointment'", TextView.class);
    appointmentTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_appointment, "field 'rlAppointment' and method 'onViewClicked'");
    target.rlAppointment = Utils.castView(view, R.id.rl_appointment, "field 'rlAppointment'", RelativeLayout.class);
    appointmentRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // orderDot is bound as a plain View with no listener; refreshOrderDot toggles its visibility.
    target.orderDot = Utils.findRequiredView(source, R.id.order_dot, "field 'orderDot'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actHomeVpContent = null;
    target.actHomeTvHome = null;
    target.rlHome = null;
    target.actHomeTvMine = null;
    target.rlMine = null;
    target.actHomeTvAppointment = null;
    target.rlAppointment = null;
    target.orderDot = null;

    // Each of the six views is detached before its reference is dropped, so none keeps a listener
    // that captures the activity.
    homeTabView.setOnClickListener(null);
    homeTabView = null;
    homeRowView.setOnClickListener(null);
    homeRowView = null;
    mineTabView.setOnClickListener(null);
    mineTabView = null;
    mineRowView.setOnClickListener(null);
    mineRowView = null;
    appointmentTabView.setOnClickListener(null);
    appointmentTabView = null;
    appointmentRowView.setOnClickListener(null);
    appointmentRowView = null;

    this.target = null;
  }
}
