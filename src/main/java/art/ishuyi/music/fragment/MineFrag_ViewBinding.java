/*
 * Connects MineFrag's 25 view fields to the views in its inflated layout through ButterKnife, and
 * undoes those links on unbind. The constructor looks up each id in the source view, checks its
 * widget type and assigns it to the target. Thirteen of these views also get a debouncing
 * listener, and every listener forwards the click to the one target.onViewClicked(v). Those 13
 * views are also held in private fields here, so unbind can remove the listeners after it has
 * nulled the target's fields. unbind must be called at most once, because the second call throws.
 */
package art.ishuyi.music.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MineFrag_ViewBinding<T extends MineFrag> implements Unbinder {
    /**
     * The bound fragment. unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    protected T target;
    /**
     * Each view* field mirrors a clickable target field. It is kept separately because unbind
     * clears the target's copies before it removes the listeners.
     */
    private View viewIvHead;
    private View viewLlInfo;
    private View viewRlMineCourse;
    private View viewRlAboutUs;
    private View viewRlShare;
    private View viewTvExit;
    private View viewLlTimesCourse;
    private View viewLlProperty;
    private View viewLlMyperiod;
    private View viewLlMyWork;
    private View viewLlPublic;
    private View viewRlDot;
    private View viewLlDeposit;

    public MineFrag_ViewBinding(final T target, View source) {
        this.target = target;

        // One local is reused for every clickable view, because the view has to be found, cast,
        // stored and given a listener before the next lookup replaces it.
        View view;
        // findRequiredView throws IllegalStateException if the id is absent from source. The
        // description string names the field and method so the message points to the binding that
        // failed. Views bound before the failure stay assigned on the target.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
        target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
        viewIvHead = view;
        // All 13 listeners forward to the same onViewClicked, so adding a clickable view here also
        // means handling its view in that method. The debouncing base class drops a click that
        // arrives before the previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are found and type-checked in one step, and no extra field
        // is kept for them.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_info, "field 'llInfo' and method 'onViewClicked'");
        // The id prefix and the class differ here: ll_info is checked as a RelativeLayout, so
        // changing its class in the layout breaks this cast.
        target.llInfo = Utils.castView(view, R.id.ll_info, "field 'llInfo'", RelativeLayout.class);
        viewLlInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_mine_course, "field 'rlMineCourse' and method 'onViewClicked'");
        target.rlMineCourse = Utils.castView(view, R.id.rl_mine_course, "field 'rlMineCourse'", RelativeLayout.class);
        viewRlMineCourse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_about_us, "field 'rlAboutUs' and method 'onViewClicked'");
        target.rlAboutUs = Utils.castView(view, R.id.rl_about_us, "field 'rlAboutUs'", RelativeLayout.class);
        viewRlAboutUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // rlShare is one of the clickable views this binding has that MineFrag2's does not.
        view = Utils.findRequiredView(source, R.id.rl_share, "field 'rlShare' and method 'onViewClicked'");
        target.rlShare = Utils.castView(view, R.id.rl_share, "field 'rlShare'", RelativeLayout.class);
        viewRlShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit, "field 'tvExit' and method 'onViewClicked'");
        target.tvExit = Utils.castView(view, R.id.tv_exit, "field 'tvExit'", TextView.class);
        viewTvExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // llTitle is bound without a listener, so unbind only nulls the field.
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        // tvTimesCourse (tv_times_course) is a different view from tvTimeCourse (tv_time_course),
        // which is bound further down. Both are nulled in unbind.
        target.tvTimesCourse = Utils.findRequiredViewAsType(source, R.id.tv_times_course, "field 'tvTimesCourse'", TextView.class);
        // The row ll_times_course is clickable, while its text tvTimesCourse, bound just above, is
        // not.
        view = Utils.findRequiredView(source, R.id.ll_times_course, "field 'llTimesCourse' and method 'onViewClicked'");
        target.llTimesCourse = Utils.castView(view, R.id.ll_times_course, "field 'llTimesCourse'", LinearLayout.class);
        viewLlTimesCourse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvProperty and the two tip TextViews are display-only. Only their container llProperty,
        // bound next, takes clicks.
        target.tvProperty = Utils.findRequiredViewAsType(source, R.id.tv_property, "field 'tvProperty'", TextView.class);
        target.tvTipLeft = Utils.findRequiredViewAsType(source, R.id.tv_tip_left, "field 'tvTipLeft'", TextView.class);
        target.tvTipRight = Utils.findRequiredViewAsType(source, R.id.tv_tip_right, "field 'tvTipRight'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_property, "field 'llProperty' and method 'onViewClicked'");
        target.llProperty = Utils.castView(view, R.id.ll_property, "field 'llProperty'", LinearLayout.class);
        viewLlProperty = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The id ll_myperiod and the field llMyperiod keep their own spelling, and the lookup
        // depends on that id existing in the layout exactly as written.
        view = Utils.findRequiredView(source, R.id.ll_myperiod, "field 'llMyperiod' and method 'onViewClicked'");
        target.llMyperiod = Utils.castView(view, R.id.ll_myperiod, "field 'llMyperiod'", LinearLayout.class);
        viewLlMyperiod = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_my_work, "field 'llMyWork' and method 'onViewClicked'");
        target.llMyWork = Utils.castView(view, R.id.ll_my_work, "field 'llMyWork'", LinearLayout.class);
        viewLlMyWork = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_public, "field 'llPublic' and method 'onViewClicked'");
        target.llPublic = Utils.castView(view, R.id.ll_public, "field 'llPublic'", LinearLayout.class);
        viewLlPublic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ivDot and ivMsg are plain images. Clicks go to their enclosing rlDot, bound next.
        target.ivDot = Utils.findRequiredViewAsType(source, R.id.iv_dot, "field 'ivDot'", ImageView.class);
        target.ivMsg = Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'ivMsg'", ImageView.class);
        // rl_dot is checked as a RelativeLayout, unlike the ll_ rows nearby, which are
        // LinearLayouts.
        view = Utils.findRequiredView(source, R.id.rl_dot, "field 'rlDot' and method 'onViewClicked'");
        target.rlDot = Utils.castView(view, R.id.rl_dot, "field 'rlDot'", RelativeLayout.class);
        viewRlDot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These two TextViews have no listener and so have no view* field.
        target.tvTimeCourse = Utils.findRequiredViewAsType(source, R.id.tv_time_course, "field 'tvTimeCourse'", TextView.class);
        target.tvNameWork = Utils.findRequiredViewAsType(source, R.id.tv_name_work, "field 'tvNameWork'", TextView.class);
        // llDeposit is the last clickable view. It is also the last listener removed in unbind.
        view = Utils.findRequiredView(source, R.id.ll_deposit, "field 'llDeposit' and method 'onViewClicked'");
        target.llDeposit = Utils.castView(view, R.id.ll_deposit, "field 'llDeposit'", LinearLayout.class);
        viewLlDeposit = view;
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
        // The check comes before any clearing, so a second call fails without touching the
        // already-nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // All 25 target fields are nulled so the fragment stops holding its views once the binding
        // is released.
        target.ivHead = null;
        target.tvName = null;
        target.tvRole = null;
        target.tvStatus = null;
        target.llInfo = null;
        target.rlMineCourse = null;
        target.rlAboutUs = null;
        target.rlShare = null;
        target.tvExit = null;
        target.llTitle = null;
        target.tvTimesCourse = null;
        target.llTimesCourse = null;
        target.tvProperty = null;
        target.tvTipLeft = null;
        target.tvTipRight = null;
        target.llProperty = null;
        target.llMyperiod = null;
        target.llMyWork = null;
        target.llPublic = null;
        target.ivDot = null;
        target.ivMsg = null;
        target.rlDot = null;
        target.tvTimeCourse = null;
        target.tvNameWork = null;
        target.llDeposit = null;

        // Each listener is removed through the saved view because target.ivHead is already null at
        // this point. Removing it also drops the anonymous listener's reference to target.
        viewIvHead.setOnClickListener(null);
        viewIvHead = null;
        viewLlInfo.setOnClickListener(null);
        viewLlInfo = null;
        viewRlMineCourse.setOnClickListener(null);
        viewRlMineCourse = null;
        viewRlAboutUs.setOnClickListener(null);
        viewRlAboutUs = null;
        viewRlShare.setOnClickListener(null);
        viewRlShare = null;
        viewTvExit.setOnClickListener(null);
        viewTvExit = null;
        viewLlTimesCourse.setOnClickListener(null);
        viewLlTimesCourse = null;
        viewLlProperty.setOnClickListener(null);
        viewLlProperty = null;
        viewLlMyperiod.setOnClickListener(null);
        viewLlMyperiod = null;
        viewLlMyWork.setOnClickListener(null);
        viewLlMyWork = null;
        viewLlPublic.setOnClickListener(null);
        viewLlPublic = null;
        viewRlDot.setOnClickListener(null);
        viewRlDot = null;
        viewLlDeposit.setOnClickListener(null);
        viewLlDeposit = null;

        // Setting target to null last is what makes the guard at the top throw on any later call.
        this.target = null;
    }
}
