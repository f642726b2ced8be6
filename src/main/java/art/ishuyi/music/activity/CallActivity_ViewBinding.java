/*
 * Looks up CallActivity's views by id in a source view and stores them in the activity's fields.
 * It also routes clicks on nine of those views to the activity's single onViewClicked(View)
 * handler. The constructor fills every field and attaches the listeners, keeping its own reference
 * to each clickable view. unbind later nulls the activity's fields, removes those listeners
 * through the kept references, and then drops the target. After that, a second unbind throws.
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

public class CallActivity_ViewBinding<T extends CallActivity> implements Unbinder {
  /**
   * The activity being bound. It is set to null at the end of unbind, and that null is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * This and the eight View fields below hold the clickable views, so unbind can still detach
   * their listeners after it has cleared the activity's own fields.
   */
  private View viewContainerTeacher;

  private View viewIcClose;

  private View viewIvChangeStyle;

  private View viewIvSpeaker;

  private View viewIvVideo;

  private View viewIvVoice;

  private View viewIvAlarm;

  private View viewIvMenu;

  private View viewIvZan;

  /**
   * Each required lookup fails at once if the id is missing or the view is not the expected class,
   * and the quoted text names the field in that error. target is final because the anonymous
   * listeners capture it.
   */
  public CallActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A scratch variable reused for each clickable view: it is looked up, cast into the activity
    // field, stored in a private field, and then given a listener.
    View view;
    target.rcv_btm = Utils.findRequiredViewAsType(source, R.id.rcv_btm, "field 'rcvBtm'", RecyclerView.class);
    target.rcv_top = Utils.findRequiredViewAsType(source, R.id.rcv_top, "field 'rcvTop'", RecyclerView.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", MyRelativelayout.class);
    // The message names both the field and the method because this view serves both. A cast
    // failure reports only the field.
    view = Utils.findRequiredView(source, R.id.container_teacher, "field 'container_teacher' and method 'onViewClicked'");
    target.container_teacher = Utils.castView(view, R.id.container_teacher, "field 'container_teacher'", FrameLayout.class);
    viewContainerTeacher = view;
    // The debouncing listener keeps a rapid double tap from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view here calls the same handler with itself, so CallActivity must
        // branch on v.getId() to tell them apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_close, "field 'icClose' and method 'onViewClicked'");
    target.ic_close = Utils.castView(view, R.id.ic_close, "field 'icClose'", ImageView.class);
    viewIcClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_style, "field 'ivChangeStyle' and method 'onViewClicked'");
    target.iv_change_style = Utils.castView(view, R.id.iv_change_style, "field 'ivChangeStyle'", ImageView.class);
    viewIvChangeStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_speaker, "field 'ivSpeaker' and method 'onViewClicked'");
    target.iv_speaker = Utils.castView(view, R.id.iv_speaker, "field 'ivSpeaker'", ImageView.class);
    viewIvSpeaker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video, "field 'ivVideo' and method 'onViewClicked'");
    target.iv_video = Utils.castView(view, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    viewIvVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onViewClicked'");
    target.iv_voice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    viewIvVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alarm, "field 'ivAlarm' and method 'onViewClicked'");
    target.iv_alarm = Utils.castView(view, R.id.iv_alarm, "field 'ivAlarm'", ImageView.class);
    viewIvAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rl_controller is only bound; no listener is attached to it.
    target.rl_controller = Utils.findRequiredViewAsType(source, R.id.rl_controller, "field 'rlController'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onViewClicked'");
    target.iv_menu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    viewIvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zan, "field 'ivZan' and method 'onViewClicked'");
    target.iv_zan = Utils.castView(view, R.id.iv_zan, "field 'ivZan'", ImageView.class);
    viewIvZan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last four fields are bound without click listeners, so unbind only nulls them.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rl_menu = Utils.findRequiredViewAsType(source, R.id.rl_menu, "field 'rlMenu'", RelativeLayout.class);
    target.rcv_grid = Utils.findRequiredViewAsType(source, R.id.rcv_grid, "field 'rcv_grid'", RecyclerView.class);
    target.parentController = Utils.findRequiredViewAsType(source, R.id.parentController, "field 'parentController'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // The field is copied into a local so the null check and the clearing below act on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All seventeen activity fields are nulled, so the activity no longer holds views after
    // unbinding.
    target.rcv_btm = null;
    target.rcv_top = null;
    target.rl_top = null;
    target.container_teacher = null;
    target.ic_close = null;
    target.iv_change_style = null;
    target.iv_speaker = null;
    target.iv_video = null;
    target.iv_voice = null;
    target.iv_alarm = null;
    target.rl_controller = null;
    target.iv_menu = null;
    target.iv_zan = null;
    target.tv_name = null;
    target.rl_menu = null;
    target.rcv_grid = null;
    target.parentController = null;

    // Each listener is removed through the private copy, because the activity's field for that
    // view is already null at this point.
    viewContainerTeacher.setOnClickListener(null);
    viewContainerTeacher = null;
    viewIcClose.setOnClickListener(null);
    viewIcClose = null;
    viewIvChangeStyle.setOnClickListener(null);
    viewIvChangeStyle = null;
    viewIvSpeaker.setOnClickListener(null);
    viewIvSpeaker = null;
    viewIvVideo.setOnClickListener(null);
    viewIvVideo = null;
    viewIvVoice.setOnClickListener(null);
    viewIvVoice = null;
    viewIvAlarm.setOnClickListener(null);
    viewIvAlarm = null;
    viewIvMenu.setOnClickListener(null);
    viewIvMenu = null;
    viewIvZan.setOnClickListener(null);
    viewIvZan = null;

    // Clearing target last marks this binding as used, so a second unbind throws
    // IllegalStateException.
    this.target = null;
  }
}
