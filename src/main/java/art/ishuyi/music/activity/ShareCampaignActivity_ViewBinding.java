/*
 * Binds ShareCampaignActivity's civ, banner, indicator and tvOk fields from the source view, and
 * sends tv_ok clicks to onViewClicked through a debouncing listener. unbind clears all of these
 * and may run only once.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.widget.CustomImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ms.banner.Banner;

public class ShareCampaignActivity_ViewBinding<T extends ShareCampaignActivity> implements Unbinder {
  protected T target;

  private View tvOkView;

  public ShareCampaignActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CustomImageView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
    // A missing tv_ok view fails here with a message naming both the field and the click method.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.civ = null;
    target.banner = null;
    target.indicator = null;
    target.tvOk = null;

    // Detaching the listener stops clicks from reaching an activity whose fields are already null.
    tvOkView.setOnClickListener(null);
    tvOkView = null;

    this.target = null;
  }
}
