/*
 * Connects CustomPosterShareActivity's image and two share buttons to views under the source view.
 * Both buttons forward clicks to onViewClicked through debouncing listeners, and unbind clears the
 * fields and removes those listeners.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomPosterShareActivity_ViewBinding<T extends CustomPosterShareActivity> implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Held so unbind can detach the click listener from the same view.
   */
  private View viewTvShareQun;

  private View viewTvShare;

  public CustomPosterShareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    // A single required lookup supplies both the field and the view that gets the click listener.
    view = Utils.findRequiredView(source, R.id.tv_share_qun, "field 'tvShareQun' and method 'onViewClicked'");
    target.tvShareQun = Utils.castView(view, R.id.tv_share_qun, "field 'tvShareQun'", TextView.class);
    viewTvShareQun = view;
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
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv = null;
    target.tvShareQun = null;
    target.tvShare = null;

    // Removing the listeners drops the views' references to target before this binding lets go of
    // it.
    viewTvShareQun.setOnClickListener(null);
    viewTvShareQun = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;

    this.target = null;
  }
}
