// Stand-in for baseAdapter's com.zhy.adapter.recyclerview.base.ViewHolder, written from this app's calls: getView, setVisible, setOnClickListener. Reuses the holder of com.d.a.a.
package com.zhy.adapter.recyclerview.base;

import android.view.View;

import com.d.a.a.a.c;

public class ViewHolder extends c {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(int viewId) {
        return a(viewId);
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        a(viewId, visible);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        a(viewId, listener);
        return this;
    }
}
