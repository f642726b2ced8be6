/*
 * Connects MineFrag2's views to its fields and click handler through ButterKnife, and undoes those
 * links on unbind. The constructor looks up each id in the source view, checks its widget type and
 * stores it on the target. Five of the nine views also get a debouncing listener that sends every
 * click to the single target.onViewClicked(v). Those five views are also kept in private fields
 * here, because unbind clears the target's fields first and still needs the views to remove their
 * listeners. unbind can run only once, and a second call throws.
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

public class MineFrag2_ViewBinding<T extends MineFrag2> implements Unbinder {
    /**
     * The bound fragment. unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    protected T target;
    /**
     * Views that carry listeners are held here, apart from the target's fields, so unbind can
     * still reach them after it has nulled the target.
     */
    private View viewIvHead;
    private View viewLlInfo;
    private View viewRlMineCourse;
    private View viewRlAboutUs;
    private View viewTvExit;

    public MineFrag2_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, with this description in the message, if
        // the id is missing from source. A layout that lacks any bound id therefore fails here
        // instead of leaving a null field behind.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
        // castView checks the runtime class and throws if the view is not an ImageView.
        target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
        viewIvHead = view;
        // The debouncing listener ignores a repeat click that arrives before the previous one has
        // been handled. All five listeners call the same onViewClicked, which gets the clicked
        // view so it can tell them apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_info, "field 'llInfo' and method 'onViewClicked'");
        // The id is ll_info but the type checked is RelativeLayout, so the cast fails unless the
        // layout uses that class for this id.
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
        view = Utils.findRequiredView(source, R.id.tv_exit, "field 'tvExit' and method 'onViewClicked'");
        target.tvExit = Utils.castView(view, R.id.tv_exit, "field 'tvExit'", TextView.class);
        viewTvExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // llTitle gets no listener, so it has no entry in unbind's listener section.
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second call, because the last step below nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivHead = null;
        target.tvName = null;
        target.tvRole = null;
        target.tvStatus = null;
        target.llInfo = null;
        target.rlMineCourse = null;
        target.rlAboutUs = null;
        target.tvExit = null;
        target.llTitle = null;

        // Removing each listener drops the anonymous class's reference to target, so the views no
        // longer keep the fragment reachable.
        viewIvHead.setOnClickListener(null);
        viewIvHead = null;
        viewLlInfo.setOnClickListener(null);
        viewLlInfo = null;
        viewRlMineCourse.setOnClickListener(null);
        viewRlMineCourse = null;
        viewRlAboutUs.setOnClickListener(null);
        viewRlAboutUs = null;
        viewTvExit.setOnClickListener(null);
        viewTvExit = null;

        this.target = null;
    }
}
