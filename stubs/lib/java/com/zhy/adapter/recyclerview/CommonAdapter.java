// Stand-in for baseAdapter's com.zhy.adapter.recyclerview.CommonAdapter, written from this app's calls: CommonAdapter(context, layoutId, list), abstract convert(holder, item, position).
package com.zhy.adapter.recyclerview;

import android.content.Context;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        addLayout(layoutId);
    }

    @Override
    protected void bindItem(ViewHolder holder, T item, int position) {
        convert(holder, item, position);
    }

    /** 绑定一个条目 */
    protected abstract void convert(ViewHolder holder, T item, int position);
}
