/*
 * Binds an OrderSelectDateActivity to the views of its layout and releases them again. The
 * constructor looks up each view by resource ID inside source, casts it and writes it into a field
 * of target. Four views get debounced click listeners. tvOrder's listener calls the no-argument
 * onViewClicked; the others pass the clicked view to onViewClicked(View). The four clickable views
 * are also kept here so that unbind, which may be called only once, can detach their listeners
 * after clearing every field of target.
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

public class OrderSelectDateActivity_ViewBinding<T extends OrderSelectDateActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  protected T target;

  /**
   * Clickable views are kept here so unbind can detach their listeners.
   */
  private View viewTvOrder;

  private View viewLlSingle;

  private View viewLlCircle;

  private View viewTvAdd;

  /**
   * Any missing view or wrong view type throws during lookup, so the activity never sees a
   * half-filled set of fields without an exception.
   */
  public OrderSelectDateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvCourseNum = Utils.findRequiredViewAsType(source, R.id.tv_course_num, "field 'tvCourseNum'", TextView.class);
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvCourseName'", TextView.class);
    target.tvSubjectName = Utils.findRequiredViewAsType(source, R.id.tv_subject_name, "field 'tvSubjectName'", TextView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvAssistantName = Utils.findRequiredViewAsType(source, R.id.tv_assistant_name, "field 'tvAssistantName'", TextView.class);
    target.tvOrderFinish = Utils.findRequiredViewAsType(source, R.id.tv_order_finish, "field 'tvOrderFinish'", TextView.class);
    target.tvOrderLeft = Utils.findRequiredViewAsType(source, R.id.tv_order_left, "field 'tvOrderLeft'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.llCycle = Utils.findRequiredViewAsType(source, R.id.ll_cycle, "field 'llCycle'", LinearLayout.class);
    target.edt = Utils.findRequiredViewAsType(source, R.id.edt, "field 'edt'", EditText.class);
    target.recyclerviewTime = Utils.findRequiredViewAsType(source, R.id.recyclerviewTime, "field 'recyclerviewTime'", RecyclerView.class);
    // Found as a plain View so one reference can be cast into target.tvOrder, kept for unbind and
    // given the listener; the description names both field and method for error messages.
    view = Utils.findRequiredView(source, R.id.tv_order, "field 'tvOrder' and method 'onViewClicked'");
    target.tvOrder = Utils.castView(view, R.id.tv_order, "field 'tvOrder'", TextView.class);
    viewTvOrder = view;
    // The debouncing listener drops repeat taps that arrive before the main thread re-enables
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other three handlers, this call takes no argument, so a tvOrder click reaches
        // a separate overload that is not told which view was clicked.
        target.onViewClicked();
      }
    });
    target.cbSingle = Utils.findRequiredViewAsType(source, R.id.cb_single, "field 'cbSingle'", ImageView.class);
    target.cbCircle = Utils.findRequiredViewAsType(source, R.id.cb_circle, "field 'cbCircle'", ImageView.class);
    target.rcvTop = Utils.findRequiredViewAsType(source, R.id.rcv_top, "field 'rcvTop'", RecyclerView.class);
    target.rcvTop2 = Utils.findRequiredViewAsType(source, R.id.rcv_top2, "field 'rcvTop2'", RecyclerView.class);
    target.rcvBtm = Utils.findRequiredViewAsType(source, R.id.rcv_btm, "field 'rcvBtm'", RecyclerView.class);
    // The resource ID is used exactly as spelled here; it must match the layout or this lookup
    // throws.
    view = Utils.findRequiredView(source, R.id.ll_singele, "field 'llSingle' and method 'onViewClicked'");
    target.llSingle = Utils.castView(view, R.id.ll_singele, "field 'llSingle'", LinearLayout.class);
    viewLlSingle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so one handler can tell llSingle, llCircle and tvAdd
        // apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_circle, "field 'llCircle' and method 'onViewClicked'");
    target.llCircle = Utils.castView(view, R.id.ll_circle, "field 'llCircle'", LinearLayout.class);
    viewLlCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    viewTvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call, since the last step below nulls this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing all twenty fields stops the activity from holding views once it is unbound.
    target.tvCourseNum = null;
    target.tvCourseName = null;
    target.tvSubjectName = null;
    target.tvTeacherName = null;
    target.tvAssistantName = null;
    target.tvOrderFinish = null;
    target.tvOrderLeft = null;
    target.recyclerview = null;
    target.llCycle = null;
    target.edt = null;
    target.recyclerviewTime = null;
    target.tvOrder = null;
    target.cbSingle = null;
    target.cbCircle = null;
    target.rcvTop = null;
    target.rcvTop2 = null;
    target.rcvBtm = null;
    target.llSingle = null;
    target.llCircle = null;
    target.tvAdd = null;

    // Each listener captured target, so removing it breaks the path from the view back to the
    // activity.
    viewTvOrder.setOnClickListener(null);
    viewTvOrder = null;
    viewLlSingle.setOnClickListener(null);
    viewLlSingle = null;
    viewLlCircle.setOnClickListener(null);
    viewLlCircle = null;
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    // Cleared last, so the guard above trips only after every reference has been released.
    this.target = null;
  }
}
