// Stand-in for com.common.adapter.recycler.holder.ViewHolder, written from this app's calls: setText, setTextColor, getConvertView. Reuses the holder of com.zhy.adapter.recyclerview.
package com.common.adapter.recycler.holder;

import android.view.View;

public class ViewHolder extends com.zhy.adapter.recyclerview.base.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
