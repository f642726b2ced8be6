// Stand-in for baseAdapter's com.zhy.adapter.recyclerview.CommonAdapter, written from this app's calls: CommonAdapter(context, layoutId, list), abstract convert(holder, item, position).
package com.zhy.adapter.recyclerview;

import android.content.Context;

import com.d.a.a.a.c;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        addLayout(layoutId);
    }

    @Override
    protected void bindItem(c holder, T item, int position) {
        convert((ViewHolder) holder, item, position);
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
