/*
 * Binds the activity's recyclerview field to the R.id.rcv view found in the given source view.
 * unbind clears that field and may run only once, because a second call throws.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PublicActivity_ViewBinding<T extends PublicActivity> implements Unbinder {
    protected T target;

    public PublicActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is used only in the error raised when the view is missing or has
        // the wrong type.
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'recyclerview'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.recyclerview = null;

        // Clearing target is what makes a repeated unbind hit the exception above.
        this.target = null;
    }
}
