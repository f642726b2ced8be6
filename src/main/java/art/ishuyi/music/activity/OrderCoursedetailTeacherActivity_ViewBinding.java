/*
 * Wires an OrderCoursedetailTeacherActivity to the views of its layout and later releases them.
 * The constructor finds each view by resource ID inside source and stores it in a field of target.
 * Three of those views also get a click listener that forwards the clicked view to
 * target.onViewClicked. Those three views are also held here so that unbind, which may run only
 * once, can detach their listeners after clearing target's fields.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderCoursedetailTeacherActivity_ViewBinding<T extends OrderCoursedetailTeacherActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  /**
   * Held apart from target.tvDetail because unbind nulls that field first and still needs this
   * reference to remove the listener.
   */
  private View viewTvDetail;

  private View viewTvTimeSelect;

  private View viewTvRefuse;

  public OrderCoursedetailTeacherActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if source has no view with this ID or it is not a TextView, so a layout missing a
    // view fails here; the string names the field in that error.
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvCourseName'", TextView.class);
    target.tvCourseNum = Utils.findRequiredViewAsType(source, R.id.tv_course_num, "field 'tvCourseNum'", TextView.class);
    target.tvSubjectName = Utils.findRequiredViewAsType(source, R.id.tv_subject_name, "field 'tvSubjectName'", TextView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvAssistantName = Utils.findRequiredViewAsType(source, R.id.tv_assistant_name, "field 'tvAssistantName'", TextView.class);
    target.tvOrderFinish = Utils.findRequiredViewAsType(source, R.id.tv_order_finish, "field 'tvOrderFinish'", TextView.class);
    target.tvOrderLeft = Utils.findRequiredViewAsType(source, R.id.tv_order_left, "field 'tvOrderLeft'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.recyclerviewTime = Utils.findRequiredViewAsType(source, R.id.recyclerviewTime, "field 'recyclerviewTime'", RecyclerView.class);
    target.llCycle = Utils.findRequiredViewAsType(source, R.id.ll_cycle, "field 'llCycle'", LinearLayout.class);
    target.llDuring = Utils.findRequiredViewAsType(source, R.id.ll_during, "field 'llDuring'", LinearLayout.class);
    target.edt = Utils.findRequiredViewAsType(source, R.id.edt, "field 'edt'", EditText.class);
    // Found as a plain View so the same reference can be cast into target's field, stored for
    // unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_detail, "field 'tvDetail' and method 'onViewClicked'");
    target.tvDetail = Utils.castView(view, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    viewTvDetail = view;
    // The debouncing listener ignores further taps until the main thread re-enables clicks, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets one handler tell tvDetail, tvRefuse and tvTimeSelect apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refuse, "field 'tvRefuse' and method 'onViewClicked'");
    target.tvRefuse = Utils.castView(view, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
    viewTvRefuse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_select, "field 'tvTimeSelect' and method 'onViewClicked'");
    target.tvTimeSelect = Utils.castView(view, R.id.tv_time_select, "field 'tvTimeSelect'", TextView.class);
    viewTvTimeSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDuring = Utils.findRequiredViewAsType(source, R.id.tv_during, "field 'tvDuring'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here, because the last step below sets this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field stops the activity from holding views after unbinding.
    target.tvCourseName = null;
    target.tvCourseNum = null;
    target.tvSubjectName = null;
    target.tvTeacherName = null;
    target.tvAssistantName = null;
    target.tvOrderFinish = null;
    target.tvOrderLeft = null;
    target.recyclerview = null;
    target.recyclerviewTime = null;
    target.llCycle = null;
    target.llDuring = null;
    target.edt = null;
    target.tvDetail = null;
    target.tvRefuse = null;
    target.tvTimeSelect = null;
    target.tvDuring = null;
    target.tvStatus = null;
    target.tvRole = null;

    // Removing each listener drops the view's link to the anonymous listener, which captured
    // target.
    viewTvDetail.setOnClickListener(null);
    viewTvDetail = null;
    viewTvRefuse.setOnClickListener(null);
    viewTvRefuse = null;
    viewTvTimeSelect.setOnClickListener(null);
    viewTvTimeSelect = null;
    this.target = null;
  }
}
