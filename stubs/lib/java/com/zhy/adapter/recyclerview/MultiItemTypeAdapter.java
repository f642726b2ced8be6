// Stand-in for baseAdapter's com.zhy.adapter.recyclerview.MultiItemTypeAdapter, written from this app's calls: setOnItemClickListener(OnItemClickListener). Reuses the adapter of com.d.a.a.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.d.a.a.a.c;
import com.d.a.a.b_2;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MultiItemTypeAdapter<T> extends b_2<T> {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        a(new b_2.a() {
            @Override
            public void a(View view, RecyclerView.ViewHolder holder, int position) {
                listener.onItemClick(view, holder, position);
            }

            @Override
            public boolean b(View view, RecyclerView.ViewHolder holder, int position) {
                return listener.onItemLongClick(view, holder, position);
            }
        });
    }

    @Override
    protected c createHolder(View itemView) {
        return new ViewHolder(itemView);
    }
}
