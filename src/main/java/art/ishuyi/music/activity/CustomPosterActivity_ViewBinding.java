/*
 * Connects CustomPosterActivity's bound fields to the views found under the source view, casting
 * each to its field type. tv_change and tv_share also get debouncing click listeners that forward
 * to onViewClicked, and unbind reverses all of it. Every field the activity uses must have been
 * bound here before onPermissionsReady touches it.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.widget.CustomImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomPosterActivity_ViewBinding<T extends CustomPosterActivity> implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null to mark them cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the same view.
   */
  private View viewTvChange;

  private View viewTvShare;

  /**
   * Each lookup is required: an id missing from the layout makes binding fail instead of leaving a
   * field null.
   */
  public CustomPosterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CustomImageView.class);
    target.ivMask = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'ivMask'", ImageView.class);
    // viewBg is stored as a plain View, so it needs no cast.
    target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTipBtm = Utils.findRequiredViewAsType(source, R.id.tv_tip_btm, "field 'tvTipBtm'", TextView.class);
    target.tvDescBtm = Utils.findRequiredViewAsType(source, R.id.tv_desc_btm, "field 'tvDescBtm'", TextView.class);
    target.ivQR = Utils.findRequiredViewAsType(source, R.id.ivQR, "field 'ivQR'", ImageView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // One lookup serves both the field and the click handler for this id.
    view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onViewClicked'");
    target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", TextView.class);
    viewTvChange = view;
    // Debouncing keeps a quick double tap from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    viewTvShare = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.civ = null;
    target.ivMask = null;
    target.viewBg = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvTipBtm = null;
    target.tvDescBtm = null;
    target.ivQR = null;
    target.rlContent = null;
    target.recyclerview = null;
    target.tvChange = null;
    target.tvShare = null;

    // Listeners are removed before the stored views are dropped, because they hold target.
    viewTvChange.setOnClickListener(null);
    viewTvChange = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;

    this.target = null;
  }
}
