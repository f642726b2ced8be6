/*
 * Binds CampaignDetailActivity's four image and text fields and sends clicks on the top image and
 * the right title text to onViewClicked(View). unbind nulls those fields, detaches the two
 * listeners and drops the target.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CampaignDetailActivity_ViewBinding<T extends CampaignDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener after the activity's ivTop field has been nulled.
   */
  private View viewIvTop;

  private View viewTvRight;

  /**
   * Each lookup fails immediately if the id is missing or the view has the wrong class.
   */
  public CampaignDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_top, "field 'ivTop' and method 'onViewClicked'");
    target.ivTop = Utils.castView(view, R.id.iv_top, "field 'ivTop'", ImageView.class);
    viewIvTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ivBg and ivBtm are only bound; they get no listener.
    target.ivBtm = Utils.findRequiredViewAsType(source, R.id.iv_btm, "field 'ivBtm'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    viewTvRight = view;
    // Both clickable views call the same handler, so the activity tells them apart by id.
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
    // Calling unbind twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBg = null;
    target.ivTop = null;
    target.ivBtm = null;
    target.tvRight = null;

    viewIvTop.setOnClickListener(null);
    viewIvTop = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;

    // Dropping the target last is what marks the binding as cleared.
    this.target = null;
  }
}
