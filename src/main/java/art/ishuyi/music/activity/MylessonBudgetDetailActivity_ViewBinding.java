/*
 * Binds MylessonBudgetDetailActivity's six TextView fields to their ids in the source view and
 * routes clicks on tv_look_budget to onViewClicked. unbind nulls every field, detaches that click
 * listener and drops the target, and it throws IllegalStateException if called again after the
 * target is cleared.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MylessonBudgetDetailActivity_ViewBinding<T extends MylessonBudgetDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the clicked view so that unbind can remove its listener after the target's field has
     * already been nulled.
     */
    private View lookBudgetView;

    public MylessonBudgetDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;


        target.tvOrdernum = Utils.findRequiredViewAsType(source, R.id.tv_ordernum, "field 'tvOrdernum'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvStylePayBudget = Utils.findRequiredViewAsType(source, R.id.tv_style_pay_budget, "field 'tvStylePayBudget'", TextView.class);
        target.tvTransfer = Utils.findRequiredViewAsType(source, R.id.tv_transfer, "field 'tvTransfer'", TextView.class);
        target.tvCoursePay = Utils.findRequiredViewAsType(source, R.id.tv_course_pay, "field 'tvCoursePay'", TextView.class);
        View view;
        // One lookup serves both the field and the click binding, so the description string names
        // both.
        view = Utils.findRequiredView(source, R.id.tv_look_budget, "field 'tvLookBudget' and method 'onViewClicked'");
        // castView checks that the view found is a TextView before assigning it to the field.
        target.tvLookBudget = Utils.castView(view, R.id.tv_look_budget, "field 'tvLookBudget'", TextView.class);
        lookBudgetView = view;
        // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on
        // the main thread, so a quick double tap opens only one popup.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind fails here instead of touching a target that has already been
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tvOrdernum = null;
        target.tvDate = null;
        target.tvStylePayBudget = null;
        target.tvTransfer = null;
        target.tvCoursePay = null;
        target.tvLookBudget = null;

        // Detaching the listener drops the anonymous class's reference to the target, so the view
        // no longer keeps the activity reachable.
        lookBudgetView.setOnClickListener(null);
        lookBudgetView = null;

        this.target = null;
    }
}
