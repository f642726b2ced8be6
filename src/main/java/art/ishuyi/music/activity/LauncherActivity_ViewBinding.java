/*
 * Binds LauncherActivity's splash ImageView. The constructor looks up the required view by id and
 * assigns it to the target field. unbind clears that field and the target, and throws
 * IllegalStateException if it is called a second time.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.ImageView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LauncherActivity_ViewBinding<T extends LauncherActivity> implements Unbinder {
  protected T target;

  public LauncherActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'ivSplash'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSplash = null;

    this.target = null;
  }
}
