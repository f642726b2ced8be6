// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder, written from this app's calls: getView, setText, setTextColor, setVisible, setImageResource, setOnClickListener. Reuses the holder of com.zhy.adapter.recyclerview.
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Unlike the library's holder, which extends RecyclerView.ViewHolder directly, this one extends
 * zhy's ViewHolder, so getView and the other inherited helpers come from that class.
 */
public class BaseViewHolder extends ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    @Override
    public BaseViewHolder setTextColor(int viewId, int textColor) {
        super.setTextColor(viewId, textColor);
        return this;
    }

    /** 不可见时为 GONE */
    public BaseViewHolder setGone(int viewId, boolean visible) {
        super.setVisible(viewId, visible);
        return this;
    }

    /** 不可见时为 INVISIBLE(保留位置) */
    @Override
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(imageResId);
        return this;
    }

    @Override
    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        super.setOnClickListener(viewId, listener);
        return this;
    }
}
