// Stand-in for com.common.adapter.recycler.holder.ViewHolder, written from this app's calls: setText, setTextColor, getConvertView. Reuses the holder of com.d.a.a.
package com.common.adapter.recycler.holder;

import android.view.View;

import com.d.a.a.a.c;

public class ViewHolder extends c {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public ViewHolder setText(int viewId, String text) {
        a(viewId, text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        a(viewId, textColor);
        return this;
    }

    public View getConvertView() {
        return a();
    }
}
