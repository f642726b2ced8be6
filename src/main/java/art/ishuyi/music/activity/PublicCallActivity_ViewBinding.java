/*
 * Binds the views of a PublicCallActivity layout into the activity's fields and sends the close
 * icon's clicks to its onViewClicked, then undoes all of this on unbind. The constructor looks up
 * each view by id inside the source view, casts it to the field's type and stores it straight into
 * the target. unbind clears those fields and the one click listener. The binder holds the target
 * between the two calls, so unbind must come after construction and may run only once.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.widget.MyRelativelayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.droidsonroids.gif.GifImageView;

/**
 * T lets a subclass of PublicCallActivity be bound with the same field assignments.
 */
public class PublicCallActivity_ViewBinding<T extends PublicCallActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a second call.
     */
    protected T target;

    /**
     * Kept because unbind clears target.icClose but still has to remove the listener from the same
     * view.
     */
    private View icCloseView;

    public PublicCallActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, if the id is missing from the layout or
        // the view has another type. A layout change that drops or retypes one of these ids
        // therefore fails at bind time rather than later.
        target.rcvTop = Utils.findRequiredViewAsType(source, R.id.rcv_top, "field 'rcvTop'", RecyclerView.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", MyRelativelayout.class);
        target.container_teacher = Utils.findRequiredViewAsType(source, R.id.container_teacher, "field 'container_teacher'", FrameLayout.class);
        // The close icon is found as a plain View so the same reference can be cast into the field
        // and also given the click listener. The description string names both uses for the error
        // message.
        View view = Utils.findRequiredView(source, R.id.ic_close, "field 'icClose' and method 'onViewClicked'");
        target.icClose = Utils.castView(view, R.id.ic_close, "field 'icClose'", ImageView.class);
        icCloseView = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view so the activity can tell clicks apart by id.
                target.onViewClicked(v);
            }
        });
        target.ivChangeStyle = Utils.findRequiredViewAsType(source, R.id.iv_change_style, "field 'ivChangeStyle'", ImageView.class);
        target.ivSpeaker = Utils.findRequiredViewAsType(source, R.id.iv_speaker, "field 'ivSpeaker'", ImageView.class);
        target.ivEarphone = Utils.findRequiredViewAsType(source, R.id.iv_earphone, "field 'ivEarphone'", ImageView.class);
        target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
        target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
        target.ivAlarm = Utils.findRequiredViewAsType(source, R.id.iv_alarm, "field 'ivAlarm'", ImageView.class);
        target.ivInfo = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'ivInfo'", ImageView.class);
        target.ivJiepai = Utils.findRequiredViewAsType(source, R.id.iv_jiepai, "field 'ivJiepai'", ImageView.class);
        target.ivYincha = Utils.findRequiredViewAsType(source, R.id.iv_yincha, "field 'ivYincha'", ImageView.class);
        target.ivHand = Utils.findRequiredViewAsType(source, R.id.iv_hand, "field 'ivHand'", ImageView.class);
        target.ivChangeCamera = Utils.findRequiredViewAsType(source, R.id.iv_change_camera, "field 'ivChangeCamera'", ImageView.class);
        target.rlController = Utils.findRequiredViewAsType(source, R.id.rl_controller, "field 'rlController'", RelativeLayout.class);
        target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", RelativeLayout.class);
        target.iv_zan_btm = Utils.findRequiredViewAsType(source, R.id.iv_zan_btm, "field 'iv_zan_btm'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.rlMenu = Utils.findRequiredViewAsType(source, R.id.rl_menu, "field 'rlMenu'", RelativeLayout.class);
        target.rlAlarm = Utils.findRequiredViewAsType(source, R.id.rl_alarm, "field 'rlAlarm'", RelativeLayout.class);
        target.rlZan = Utils.findRequiredViewAsType(source, R.id.rl_zan, "field 'rlZan'", RelativeLayout.class);
        target.rlHand = Utils.findRequiredViewAsType(source, R.id.rl_hand, "field 'rlHand'", RelativeLayout.class);
        target.rl_all_mute = Utils.findRequiredViewAsType(source, R.id.rl_all_mute, "field 'rl_all_mute'", RelativeLayout.class);
        target.rl_all_open = Utils.findRequiredViewAsType(source, R.id.rl_all_open, "field 'rl_all_open'", RelativeLayout.class);
        target.tipAlarm = Utils.findRequiredViewAsType(source, R.id.tip_alarm, "field 'tipAlarm'", ImageView.class);
        // This field needs a GifImageView, not a plain ImageView, so the layout view with this id
        // must be of that class.
        target.iv_tip_zan = Utils.findRequiredViewAsType(source, R.id.iv_tip_zan, "field 'iv_tip_zan'", GifImageView.class);
        target.tv_tip_hand = Utils.findRequiredViewAsType(source, R.id.tv_tip_hand, "field 'tv_tip_hand'", TextView.class);
        target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
        target.rcv_grid = Utils.findRequiredViewAsType(source, R.id.rcv_grid, "field 'rcv_grid'", RecyclerView.class);
        target.rcv_join = Utils.findRequiredViewAsType(source, R.id.rcv_join, "field 'rcv_join'", RecyclerView.class);
        target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
        target.containerBtm = Utils.findRequiredViewAsType(source, R.id.container_btm, "field 'containerBtm'", FrameLayout.class);
    }

    /**
     * Clears every field set in the constructor and detaches the click listener, so the activity
     * no longer holds these views. A second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before any field is cleared, so a repeated call is rejected even if a
        // later step throws.
        this.target = null;

        target.rcvTop = null;
        target.rlTop = null;
        target.container_teacher = null;
        target.icClose = null;
        target.ivChangeStyle = null;
        target.ivSpeaker = null;
        target.ivEarphone = null;
        target.ivVideo = null;
        target.ivVoice = null;
        target.ivAlarm = null;
        target.ivInfo = null;
        target.ivJiepai = null;
        target.ivYincha = null;
        target.ivHand = null;
        target.ivChangeCamera = null;
        target.rlController = null;
        target.menu = null;
        target.iv_zan_btm = null;
        target.tvName = null;
        target.rlMenu = null;
        target.rlAlarm = null;
        target.rlZan = null;
        target.rlHand = null;
        target.rl_all_mute = null;
        target.rl_all_open = null;
        target.tipAlarm = null;
        target.iv_tip_zan = null;
        target.tv_tip_hand = null;
        target.tvCountdown = null;
        target.rcv_grid = null;
        target.rcv_join = null;
        target.ll = null;
        target.containerBtm = null;

        // The anonymous listener refers to the target, so removing it stops the view from keeping
        // the activity reachable.
        icCloseView.setOnClickListener(null);
        icCloseView = null;
    }
}
