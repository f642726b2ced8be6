/*
 * Binds the views of a call screen from a source view into fields of CallActivity2, and routes
 * clicks on eighteen of them to the activity's single onViewClicked(View). The constructor looks
 * up each view in turn. Each clickable view is stored both in the target's field and in a private
 * field of this binding, then gets a debounced listener that forwards the clicked view. unbind
 * must run once, after construction: it nulls every target field, removes each stored view's
 * listener and clears the target, so a repeat call throws IllegalStateException.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.widget.MyRelativelayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.droidsonroids.gif.GifImageView;

/**
 * T may be CallActivity2 or any subclass. Every field written below must be non-private, because
 * this class assigns them directly.
 */
public class CallActivity2_ViewBinding<T extends CallActivity2> implements Unbinder {
  protected T target;

  /**
   * Each private view field below mirrors one clickable view so that unbind can reach it and
   * remove its listener. Views bound without a listener, such as rcvTop or tvName, have no such
   * field.
   */
  private View viewContainerTeacher;

  private View viewIcClose;

  private View viewIvChangeStyle;

  private View viewIvSpeaker;

  private View viewIvEarphone;

  private View viewIvVideo;

  private View viewIvVoice;

  private View viewIvAlarm;

  private View viewIvInfo;

  private View viewIvJiepai;

  private View viewIvYincha;

  private View viewIvHand;

  private View viewIvChangeCamera;

  private View viewMenu;

  private View viewIvZanBtm;

  private View viewRlAllMute;

  private View viewRlAllOpen;

  private View viewContainerBtm;

  /**
   * Lookups run in this order. A missing id or a mismatched type throws IllegalStateException with
   * the quoted description in its message, so the first absent view stops binding and leaves every
   * later field unset.
   */
  public CallActivity2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rcvTop = Utils.findRequiredViewAsType(source, R.id.rcv_top, "field 'rcvTop'", RecyclerView.class);
    // rlTop is cast to MyRelativelayout, so the layout's rl_top view must be that class or a
    // subclass, not a plain RelativeLayout.
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", MyRelativelayout.class);
    // The description names both the field and onViewClicked, so a failure message points to the
    // listener as well as to the field that needed this view.
    view = Utils.findRequiredView(source, R.id.container_teacher, "field 'container_teacher' and method 'onViewClicked'");
    target.container_teacher = Utils.castView(view, R.id.container_teacher, "field 'container_teacher'", FrameLayout.class);
    viewContainerTeacher = view;
    // Unlike the budget screen's binding, every listener here passes v, the view that was clicked,
    // so CallActivity2 must tell the buttons apart itself. For example, a tap on ic_close arrives
    // as onViewClicked(v) with v.getId() equal to R.id.ic_close.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each clickable view below follows the same pattern: a plain lookup, a typed cast into the
    // field, the reference saved for unbind, then the listener attached.
    view = Utils.findRequiredView(source, R.id.ic_close, "field 'icClose' and method 'onViewClicked'");
    target.icClose = Utils.castView(view, R.id.ic_close, "field 'icClose'", ImageView.class);
    viewIcClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_style, "field 'ivChangeStyle' and method 'onViewClicked'");
    target.ivChangeStyle = Utils.castView(view, R.id.iv_change_style, "field 'ivChangeStyle'", ImageView.class);
    viewIvChangeStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_speaker, "field 'ivSpeaker' and method 'onViewClicked'");
    target.ivSpeaker = Utils.castView(view, R.id.iv_speaker, "field 'ivSpeaker'", ImageView.class);
    viewIvSpeaker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_earphone, "field 'ivEarphone' and method 'onViewClicked'");
    target.ivEarphone = Utils.castView(view, R.id.iv_earphone, "field 'ivEarphone'", ImageView.class);
    viewIvEarphone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video, "field 'ivVideo' and method 'onViewClicked'");
    target.ivVideo = Utils.castView(view, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    viewIvVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onViewClicked'");
    target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    viewIvVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alarm, "field 'ivAlarm' and method 'onViewClicked'");
    target.ivAlarm = Utils.castView(view, R.id.iv_alarm, "field 'ivAlarm'", ImageView.class);
    viewIvAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_info, "field 'ivInfo' and method 'onViewClicked'");
    target.ivInfo = Utils.castView(view, R.id.iv_info, "field 'ivInfo'", ImageView.class);
    viewIvInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_jiepai, "field 'ivJiepai' and method 'onViewClicked'");
    target.ivJiepai = Utils.castView(view, R.id.iv_jiepai, "field 'ivJiepai'", ImageView.class);
    viewIvJiepai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_yincha, "field 'ivYincha' and method 'onViewClicked'");
    target.ivYincha = Utils.castView(view, R.id.iv_yincha, "field 'ivYincha'", ImageView.class);
    viewIvYincha = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hand, "field 'ivHand' and method 'onViewClicked'");
    target.ivHand = Utils.castView(view, R.id.iv_hand, "field 'ivHand'", ImageView.class);
    viewIvHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_camera, "field 'ivChangeCamera' and method 'onViewClicked'");
    target.ivChangeCamera = Utils.castView(view, R.id.iv_change_camera, "field 'ivChangeCamera'", ImageView.class);
    viewIvChangeCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rlController is only looked up, with no listener. Its clicks never go through onViewClicked,
    // and unbind only nulls its field.
    target.rlController = Utils.findRequiredViewAsType(source, R.id.rl_controller, "field 'rlController'", RelativeLayout.class);
    // The menu view is clickable as a whole. rlMenu, bound further down, is a separate view with
    // no listener.
    view = Utils.findRequiredView(source, R.id.menu, "field 'menu' and method 'onViewClicked'");
    target.menu = Utils.castView(view, R.id.menu, "field 'menu'", RelativeLayout.class);
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zan_btm, "field 'iv_zan_btm' and method 'onViewClicked'");
    target.iv_zan_btm = Utils.castView(view, R.id.iv_zan_btm, "field 'iv_zan_btm'", ImageView.class);
    viewIvZanBtm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rlMenu = Utils.findRequiredViewAsType(source, R.id.rl_menu, "field 'rlMenu'", RelativeLayout.class);
    target.rlAlarm = Utils.findRequiredViewAsType(source, R.id.rl_alarm, "field 'rlAlarm'", RelativeLayout.class);
    target.rlZan = Utils.findRequiredViewAsType(source, R.id.rl_zan, "field 'rlZan'", RelativeLayout.class);
    target.rlHand = Utils.findRequiredViewAsType(source, R.id.rl_hand, "field 'rlHand'", RelativeLayout.class);
    // rl_all_mute and rl_all_open each get their own listener, but both call the same
    // onViewClicked. The activity receives the RelativeLayout itself as v, never a child that was
    // tapped inside it.
    view = Utils.findRequiredView(source, R.id.rl_all_mute, "field 'rl_all_mute' and method 'onViewClicked'");
    target.rl_all_mute = Utils.castView(view, R.id.rl_all_mute, "field 'rl_all_mute'", RelativeLayout.class);
    viewRlAllMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_all_open, "field 'rl_all_open' and method 'onViewClicked'");
    target.rl_all_open = Utils.castView(view, R.id.rl_all_open, "field 'rl_all_open'", RelativeLayout.class);
    viewRlAllOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tipAlarm = Utils.findRequiredViewAsType(source, R.id.tip_alarm, "field 'tipAlarm'", ImageView.class);
    // iv_tip_zan must be a GifImageView, so the cast fails if the layout declares a plain
    // ImageView under that id.
    target.iv_tip_zan = Utils.findRequiredViewAsType(source, R.id.iv_tip_zan, "field 'iv_tip_zan'", GifImageView.class);
    target.tv_tip_hand = Utils.findRequiredViewAsType(source, R.id.tv_tip_hand, "field 'tv_tip_hand'", TextView.class);
    target.rcv_grid = Utils.findRequiredViewAsType(source, R.id.rcv_grid, "field 'rcv_grid'", RecyclerView.class);
    // containerBtm is the last clickable view. Like the others, its listener captures the
    // constructor parameter target rather than reading this.target.
    view = Utils.findRequiredView(source, R.id.container_btm, "field 'containerBtm' and method 'onViewClicked'");
    target.containerBtm = Utils.castView(view, R.id.container_btm, "field 'containerBtm'", FrameLayout.class);
    viewContainerBtm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
    // rcv_join is the final lookup, so it is set only if every earlier lookup succeeded.
    target.rcv_join = Utils.findRequiredViewAsType(source, R.id.rcv_join, "field 'rcv_join'", RecyclerView.class);
  }

  /**
   * Clearing runs in a fixed order: the target's fields, then each saved view's listener, then
   * this.target. That order is why a second call fails at the null check instead of partway
   * through.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // From here on, CallActivity2 no longer holds these views, and any code in it that reads these
    // fields sees null.
    target.rcvTop = null;
    target.rlTop = null;
    target.container_teacher = null;
    target.icClose = null;
    target.ivChangeStyle = null;
    target.ivSpeaker = null;
    target.ivEarphone = null;
    target.ivVideo = null;
    target.ivVoice = null;
    target.ivAlarm = null;
    target.ivInfo = null;
    target.ivJiepai = null;
    target.ivYincha = null;
    target.ivHand = null;
    target.ivChangeCamera = null;
    target.rlController = null;
    target.menu = null;
    target.iv_zan_btm = null;
    target.tvName = null;
    target.rlMenu = null;
    target.rlAlarm = null;
    target.rlZan = null;
    target.rlHand = null;
    target.rl_all_mute = null;
    target.rl_all_open = null;
    target.tipAlarm = null;
    target.iv_tip_zan = null;
    target.tv_tip_hand = null;
    target.rcv_grid = null;
    target.containerBtm = null;
    target.tvCountdown = null;
    target.rcv_join = null;

    // Each listener captured target when it was created. setOnClickListener(null) is what stops a
    // later tap from calling onViewClicked on an activity whose view fields are now null; the
    // saved reference is then dropped too.
    viewContainerTeacher.setOnClickListener(null);
    viewContainerTeacher = null;
    viewIcClose.setOnClickListener(null);
    viewIcClose = null;
    viewIvChangeStyle.setOnClickListener(null);
    viewIvChangeStyle = null;
    viewIvSpeaker.setOnClickListener(null);
    viewIvSpeaker = null;
    viewIvEarphone.setOnClickListener(null);
    viewIvEarphone = null;
    viewIvVideo.setOnClickListener(null);
    viewIvVideo = null;
    viewIvVoice.setOnClickListener(null);
    viewIvVoice = null;
    viewIvAlarm.setOnClickListener(null);
    viewIvAlarm = null;
    viewIvInfo.setOnClickListener(null);
    viewIvInfo = null;
    viewIvJiepai.setOnClickListener(null);
    viewIvJiepai = null;
    viewIvYincha.setOnClickListener(null);
    viewIvYincha = null;
    viewIvHand.setOnClickListener(null);
    viewIvHand = null;
    viewIvChangeCamera.setOnClickListener(null);
    viewIvChangeCamera = null;
    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewIvZanBtm.setOnClickListener(null);
    viewIvZanBtm = null;
    viewRlAllMute.setOnClickListener(null);
    viewRlAllMute = null;
    viewRlAllOpen.setOnClickListener(null);
    viewRlAllOpen = null;
    // The stored views are non-null here only because the constructor set all eighteen before
    // returning. A constructor that threw partway returns no binding object, so there is nothing
    // to unbind.
    viewContainerBtm.setOnClickListener(null);
    viewContainerBtm = null;

    this.target = null;
  }
}
