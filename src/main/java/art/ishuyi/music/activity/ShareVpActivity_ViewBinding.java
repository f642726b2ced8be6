/*
 * Binds ShareVpActivity's banner, indicator and tvOk fields from the source view, and sends
 * debounced tv_ok clicks to onViewClicked. unbind nulls these fields and detaches the listener; a
 * second call throws IllegalStateException.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ms.banner.Banner;

public class ShareVpActivity_ViewBinding<T extends ShareVpActivity> implements Unbinder {
  protected T target;

  private View tvOkView;

  public ShareVpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
    // The lookup message names both the field and the click method, so a missing tv_ok reports
    // both uses.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.banner = null;
    target.indicator = null;
    target.tvOk = null;

    // Removing the listener means a late click cannot call onViewClicked after the fields are
    // cleared.
    tvOkView.setOnClickListener(null);
    tvOkView = null;

    this.target = null;
  }
}
