// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder, written from this app's calls: getView, setText, setTextColor, setVisible, setImageResource, setOnClickListener. Reuses the holder of com.d.a.a.
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.a.a.c;

public class BaseViewHolder extends c {

    public BaseViewHolder(View view) {
        super(view);
    }

    public <V extends View> V getView(int viewId) {
        return a(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView tv = a(viewId);
        tv.setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int textColor) {
        a(viewId, textColor);
        return this;
    }

    /** 不可见时为 INVISIBLE(保留位置) */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        a(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView iv = a(viewId);
        iv.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        a(viewId, listener);
        return this;
    }
}
