/*
 * Connects the activity's annotated fields to views found under the given root and sends clicks on
 * the two dialog buttons to onViewClicked. Every lookup is required, so a layout missing any of
 * these ids fails in the constructor, with the field name in the error. The two clickable views
 * are kept so unbind can remove their listeners, and unbind also clears every field it set.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The type parameter lets a subclass of the activity reuse these bindings.
 */
public class OrderSingleDetailActivity_ViewBinding<T extends OrderSingleDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the click listener from this view.
   */
  private View viewMyDialogCancel;

  private View viewMyDialogOk;

  /**
   * All fields are assigned here in one pass, so the activity's views are available as soon as
   * ButterKnife.bind returns.
   */
  public OrderSingleDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvCourseNum = Utils.findRequiredViewAsType(source, R.id.tv_course_num, "field 'tvCourseNum'", TextView.class);
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvCourseName'", TextView.class);
    target.tvSubjectName = Utils.findRequiredViewAsType(source, R.id.tv_subject_name, "field 'tvSubjectName'", TextView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvAssistantName = Utils.findRequiredViewAsType(source, R.id.tv_assistant_name, "field 'tvAssistantName'", TextView.class);
    target.tvOrderFinish = Utils.findRequiredViewAsType(source, R.id.tv_order_finish, "field 'tvOrderFinish'", TextView.class);
    target.tvOrderLeft = Utils.findRequiredViewAsType(source, R.id.tv_order_left, "field 'tvOrderLeft'", TextView.class);
    target.tvCourseSection = Utils.findRequiredViewAsType(source, R.id.tv_course_section, "field 'tvCourseSection'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvDuringTime = Utils.findRequiredViewAsType(source, R.id.tv_during_time, "field 'tvDuringTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.llCycle = Utils.findRequiredViewAsType(source, R.id.ll_cycle, "field 'llCycle'", LinearLayout.class);
    target.recyclerviewTime = Utils.findRequiredViewAsType(source, R.id.recyclerviewTime, "field 'recyclerviewTime'", RecyclerView.class);
    target.llOrdertimeOrigin = Utils.findRequiredViewAsType(source, R.id.ll_ordertime_origin, "field 'llOrdertimeOrigin'", LinearLayout.class);
    target.llOrdertimeOk = Utils.findRequiredViewAsType(source, R.id.ll_ordertime_ok, "field 'llOrdertimeOk'", LinearLayout.class);
    target.tvReasonRefuse = Utils.findRequiredViewAsType(source, R.id.tv_reason_refuse, "field 'tvReasonRefuse'", TextView.class);
    target.llReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", LinearLayout.class);
    // The view is found first and cast separately, so an error names both the field and the click
    // method bound to this id.
    view = Utils.findRequiredView(source, R.id.my_dialog_cancel, "field 'myDialogCancel' and method 'onViewClicked'");
    target.myDialogCancel = Utils.castView(view, R.id.my_dialog_cancel, "field 'myDialogCancel'", TextView.class);
    viewMyDialogCancel = view;
    // The debouncing listener drops a repeat tap that arrives before the previous click was
    // handled, so one quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_dialog_ok, "field 'myDialogOk' and method 'onViewClicked'");
    target.myDialogOk = Utils.castView(view, R.id.my_dialog_ok, "field 'myDialogOk'", TextView.class);
    viewMyDialogOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlBtnAdvice = Utils.findRequiredViewAsType(source, R.id.rl_btn_advive, "field 'rlBtnAdvice'", RelativeLayout.class);
  }

  /**
   * Clears the bindings so the activity no longer holds its views.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared right after this check, so a second unbind call is detected and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCourseNum = null;
    target.tvCourseName = null;
    target.tvSubjectName = null;
    target.tvTeacherName = null;
    target.tvAssistantName = null;
    target.tvOrderFinish = null;
    target.tvOrderLeft = null;
    target.tvCourseSection = null;
    target.tvOrderTime = null;
    target.tvStartTime = null;
    target.tvDuringTime = null;
    target.tvStatus = null;
    target.recyclerview = null;
    target.llCycle = null;
    target.recyclerviewTime = null;
    target.llOrdertimeOrigin = null;
    target.llOrdertimeOk = null;
    target.tvReasonRefuse = null;
    target.llReason = null;
    target.myDialogCancel = null;
    target.myDialogOk = null;
    target.rlBtnAdvice = null;

    // Removing the listeners stops the views from keeping a path back to the activity through the
    // click handlers.
    viewMyDialogCancel.setOnClickListener(null);
    viewMyDialogCancel = null;
    viewMyDialogOk.setOnClickListener(null);
    viewMyDialogOk = null;
  }
}
