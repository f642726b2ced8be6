// Stand-in for com.common.adapter.recycler.CommonAdapter, written from this app's calls: CommonAdapter(context, layoutId, list), abstract convert(holder, item, position). Reuses com.d.a.a.a_2.
package com.common.adapter.recycler;

import android.content.Context;
import android.view.View;

import com.common.adapter.recycler.holder.ViewHolder;
import com.d.a.a.a.c;
import com.d.a.a.a_2;

import java.util.List;

public abstract class CommonAdapter<T> extends a_2<T> {

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected final void a(c holder, T item, int position) {
        convert((ViewHolder) holder, item, position);
    }

    @Override
    protected c createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
