// Stand-in for an obfuscated RecyclerView adapter library's single-layout adapter (com.d.a.a.a_2), written from this app's calls: a_2(context, layoutId, list), abstract a(holder, item, position).
package com.d.a.a;

import android.content.Context;

import com.d.a.a.a.c;

import java.util.List;

public abstract class a_2<T> extends b_2<T> {

    public a_2(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        addLayout(layoutId);
    }

    @Override
    protected void bindItem(c holder, T item, int position) {
        a(holder, item, position);
    }

    /** 绑定一个条目 */
    protected abstract void a(c holder, T item, int position);
}
