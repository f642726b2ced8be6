/*
 * Looks up MyTotalPriceActivity's tvTotal and recyclerview in the source view by id and assigns
 * them to the target's fields. unbind nulls both fields and drops the target, so calling unbind
 * twice throws IllegalStateException.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyTotalPriceActivity_ViewBinding<T extends MyTotalPriceActivity> implements Unbinder {
    protected T target;

    public MyTotalPriceActivity_ViewBinding(T target, View source) {
        this.target = target;


        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tvTotal = null;
        target.recyclerview = null;

        this.target = null;
    }
}
