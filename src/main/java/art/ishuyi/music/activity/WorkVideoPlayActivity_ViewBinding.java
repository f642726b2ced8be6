/*
 * Assigns the player view found in source to the activity's player field, failing if it is missing
 * or not a JzvdStd; unbind clears the field and throws if called twice.
 */
package art.ishuyi.music.activity;

import android.view.View;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

public class WorkVideoPlayActivity_ViewBinding<T extends WorkVideoPlayActivity> implements Unbinder {
  protected T target;

  public WorkVideoPlayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", JzvdStd.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.player = null;

    this.target = null;
  }
}
