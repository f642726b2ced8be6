/*
 * ButterKnife binding for the booking overview screen: the constructor assigns the activity's
 * twelve view fields from source and attaches the click handler for tv_order. unbind clears those
 * fields and detaches the handler. findRequiredView and findRequiredViewAsType throw if a view is
 * missing or has the wrong type.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderCoursedetailActivity_ViewBinding<T extends OrderCoursedetailActivity> implements Unbinder {
  /**
   * Held until unbind so the fields can be cleared; it is null afterwards.
   */
  protected T target;

  /**
   * Kept separately from target.tvOrder because unbind needs this view to remove the listener
   * after the field is nulled.
   */
  private View viewTvOrder;

  public OrderCoursedetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvCourseName'", TextView.class);
    target.tvCourseNum = Utils.findRequiredViewAsType(source, R.id.tv_course_num, "field 'tvCourseNum'", TextView.class);
    target.tvSubjectName = Utils.findRequiredViewAsType(source, R.id.tv_subject_name, "field 'tvSubjectName'", TextView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvAssistantName = Utils.findRequiredViewAsType(source, R.id.tv_assistant_name, "field 'tvAssistantName'", TextView.class);
    target.tvOrderFinish = Utils.findRequiredViewAsType(source, R.id.tv_order_finish, "field 'tvOrderFinish'", TextView.class);
    target.tvOrderLeft = Utils.findRequiredViewAsType(source, R.id.tv_order_left, "field 'tvOrderLeft'", TextView.class);
    // Looked up once and used both as the tvOrder field and as the click source, so the field and
    // the listener refer to the same view.
    viewTvOrder = Utils.findRequiredView(source, R.id.tv_order, "field 'tvOrder' and method 'onViewClicked'");
    target.tvOrder = Utils.castView(viewTvOrder, R.id.tv_order, "field 'tvOrder'", TextView.class);
    // The debouncing listener drops a second click that arrives before the first one is handled,
    // so a quick double tap opens date selection once.
    viewTvOrder.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.llDuring = Utils.findRequiredViewAsType(source, R.id.ll_during, "field 'llDuring'", LinearLayout.class);
    target.tvDuring = Utils.findRequiredViewAsType(source, R.id.tv_during, "field 'tvDuring'", TextView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCourseName = null;
    target.tvCourseNum = null;
    target.tvSubjectName = null;
    target.tvTeacherName = null;
    target.tvAssistantName = null;
    target.tvOrderFinish = null;
    target.tvOrderLeft = null;
    target.tvOrder = null;
    target.recyclerview = null;
    target.llDuring = null;
    target.tvDuring = null;
    target.tvRole = null;

    // Detaching the listener stops it from holding target, which the anonymous click handler
    // captured in the constructor.
    viewTvOrder.setOnClickListener(null);
    viewTvOrder = null;

    // Cleared last, after all fields and the listener, so the null check above marks the binding
    // as done.
    this.target = null;
  }
}
