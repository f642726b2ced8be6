// Stand-in for an obfuscated RecyclerView adapter library's view holder (com.d.a.a.a.c), written from this app's calls: a(), a(id), a(id, String), a(id, int colour), a(id, boolean), a(id, OnClickListener).
package com.d.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class c extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public c(View itemView) {
        super(itemView);
    }

    /** 条目的根视图 */
    public View a() {
        return itemView;
    }

    /** 按 id 取子视图(缓存) */
    @SuppressWarnings("unchecked")
    public <V extends View> V a(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /** 设置文字 */
    public c a(int viewId, String text) {
        TextView tv = a(viewId);
        tv.setText(text);
        return this;
    }

    /** 设置文字颜色(颜色值) */
    public c a(int viewId, int textColor) {
        TextView tv = a(viewId);
        tv.setTextColor(textColor);
        return this;
    }

    /** 显示或隐藏(GONE) */
    public c a(int viewId, boolean visible) {
        a(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** 设置子视图点击监听 */
    public c a(int viewId, View.OnClickListener listener) {
        a(viewId).setOnClickListener(listener);
        return this;
    }
}
