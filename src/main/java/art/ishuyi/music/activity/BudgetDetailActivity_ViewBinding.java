/*
 * Binds the views of a budget detail screen from a source view into fields of the target activity,
 * and wires one text view's clicks to the activity's no-argument onViewClicked. The constructor
 * does every lookup in one pass, so the target's fields are ready as soon as it returns. unbind
 * undoes this by nulling every bound field, detaching the one click listener and dropping the
 * target. A second unbind throws, because the first one clears the target reference.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BudgetDetailActivity_ViewBinding<T extends BudgetDetailActivity> implements Unbinder {
  protected T target;

  /**
   * This is the only clickable view, so it is the only one kept here; unbind needs it to remove
   * the listener.
   */
  private View viewTvLookBudget;

  /**
   * Each lookup throws IllegalStateException if source has no view with that id or the view has
   * the wrong type. The message includes the quoted description, so the layout must contain every
   * id below.
   */
  public BudgetDetailActivity_ViewBinding(final T target, View source) {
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
    target.tvStylePayBudget = Utils.findRequiredViewAsType(source, R.id.tv_style_pay_budget, "field 'tvStylePayBudget'", TextView.class);
    target.tvPayAccount = Utils.findRequiredViewAsType(source, R.id.tv_pay_account, "field 'tvPayAccount'", TextView.class);
    target.tvTransfer = Utils.findRequiredViewAsType(source, R.id.tv_transfer, "field 'tvTransfer'", TextView.class);
    target.tvBudgetLeft = Utils.findRequiredViewAsType(source, R.id.tv_budget_left, "field 'tvBudgetLeft'", TextView.class);
    // The view is first found as a plain View so that the same reference can be saved for unbind
    // and given the listener. castView then fills the typed field.
    view = Utils.findRequiredView(source, R.id.tv_look_budget, "field 'tvLookBudget' and method 'onViewClicked'");
    target.tvLookBudget = Utils.castView(view, R.id.tv_look_budget, "field 'tvLookBudget'", TextView.class);
    viewTvLookBudget = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap normally reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.llPayBudget = Utils.findRequiredViewAsType(source, R.id.ll_pay_budget, "field 'llPayBudget'", LinearLayout.class);
    target.llStandard = Utils.findRequiredViewAsType(source, R.id.ll_standard, "field 'llStandard'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reading the target into a local first lets a second unbind fail at once with
    // IllegalStateException, rather than with a NullPointerException on the field writes.
    T target = this.target;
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
    target.tvStylePayBudget = null;
    target.tvPayAccount = null;
    target.tvTransfer = null;
    target.tvBudgetLeft = null;
    target.tvLookBudget = null;
    target.llPayBudget = null;
    target.llStandard = null;

    // The listener captured the constructor's target, not this.target. If it were left in place, a
    // later tap would still call onViewClicked after the fields above have been nulled.
    viewTvLookBudget.setOnClickListener(null);
    viewTvLookBudget = null;

    this.target = null;
  }
}
