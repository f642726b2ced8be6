/*
 * Connects BillDetailActivity's seventeen annotated fields to views in the given root and routes
 * clicks on the tv_look view to onViewClicked. Every lookup is required and type-checked, so
 * binding fails if the layout lacks one of these ids or holds a view of another class under it.
 * unbind reverses this once: it nulls all fields, removes the listener and drops the target.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BillDetailActivity_ViewBinding<T extends BillDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the tv_look view so unbind can detach its listener even after the target's tvLook field
   * has been cleared.
   */
  private View lookView;

  public BillDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvOrdernum = Utils.findRequiredViewAsType(source, R.id.tv_ordernum, "field 'tvOrdernum'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvCoursenum = Utils.findRequiredViewAsType(source, R.id.tv_coursenum, "field 'tvCoursenum'", TextView.class);
    target.tvCoursename = Utils.findRequiredViewAsType(source, R.id.tv_coursename, "field 'tvCoursename'", TextView.class);
    target.tvStarttime = Utils.findRequiredViewAsType(source, R.id.tv_starttime, "field 'tvStarttime'", TextView.class);
    target.tvDuring = Utils.findRequiredViewAsType(source, R.id.tv_during, "field 'tvDuring'", TextView.class);
    target.tvPerson = Utils.findRequiredViewAsType(source, R.id.tv_person, "field 'tvPerson'", TextView.class);
    target.tvDuringTotal = Utils.findRequiredViewAsType(source, R.id.tv_during_total, "field 'tvDuringTotal'", TextView.class);
    target.llCourse = Utils.findRequiredViewAsType(source, R.id.ll_course, "field 'llCourse'", LinearLayout.class);
    target.tvStylePay = Utils.findRequiredViewAsType(source, R.id.tv_style_pay, "field 'tvStylePay'", TextView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
    target.tvDuringCurrent = Utils.findRequiredViewAsType(source, R.id.tv_during_current, "field 'tvDuringCurrent'", TextView.class);
    target.tvDuringLeft = Utils.findRequiredViewAsType(source, R.id.tv_during_left, "field 'tvDuringLeft'", TextView.class);
    target.tvStandard = Utils.findRequiredViewAsType(source, R.id.tv_standard, "field 'tvStandard'", TextView.class);
    target.llPay = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
    target.llStandard = Utils.findRequiredViewAsType(source, R.id.ll_standard, "field 'llStandard'", LinearLayout.class);
    // tv_look is found once as a plain View and then cast for the field, so the field and the
    // click listener share one instance.
    view = Utils.findRequiredView(source, R.id.tv_look, "field 'tvLook' and method 'onViewClicked'");
    target.tvLook = Utils.castView(view, R.id.tv_look, "field 'tvLook'", TextView.class);
    lookView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so one tap opens one preview popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures target, which is why unbind must remove it.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise work on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvOrdernum = null;
    target.tvDate = null;
    target.tvCoursenum = null;
    target.tvCoursename = null;
    target.tvStarttime = null;
    target.tvDuring = null;
    target.tvPerson = null;
    target.tvDuringTotal = null;
    target.llCourse = null;
    target.tvStylePay = null;
    target.tvPay = null;
    target.tvDuringCurrent = null;
    target.tvDuringLeft = null;
    target.tvStandard = null;
    target.llPay = null;
    target.llStandard = null;
    target.tvLook = null;

    // Removing the listener stops the view from holding a reference back to the activity through
    // this binding.
    lookView.setOnClickListener(null);
    lookView = null;

    this.target = null;
  }
}
