// Stand-in for baseAdapter's com.zhy.adapter.recyclerview.base.ViewHolder, written from this app's calls: getConvertView(), getView(id), setText(id, String), setTextColor(id, int colour), setVisible(id, boolean), setOnClickListener(id, OnClickListener).
package com.zhy.adapter.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    /**
     * Takes only the item view and keeps no Context, unlike baseAdapter's ViewHolder, whose
     * constructor also takes a Context.
     */
    public ViewHolder(View itemView) {
        super(itemView);
    }

    /** 条目的根视图 */
    public View getConvertView() {
        return itemView;
    }

    /** 按 id 取子视图(缓存) */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /** 设置文字 */
    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** 设置文字颜色(颜色值) */
    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView tv = getView(viewId);
        tv.setTextColor(textColor);
        return this;
    }

    /** 显示或隐藏(GONE) */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** 设置子视图点击监听 */
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
