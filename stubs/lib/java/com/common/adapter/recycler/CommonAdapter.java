// Stand-in for com.common.adapter.recycler.CommonAdapter, written from this app's calls: CommonAdapter(context, layoutId, list), abstract convert(holder, item, position). Reuses com.zhy.adapter.recyclerview.CommonAdapter.
package com.common.adapter.recycler;

import android.content.Context;
import android.view.View;

import com.common.adapter.recycler.holder.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends com.zhy.adapter.recyclerview.CommonAdapter<T> {

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected final void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, T item, int position) {
        convert((ViewHolder) holder, item, position);
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
