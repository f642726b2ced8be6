// Stand-in for an obfuscated RecyclerView adapter library's multi-item-type adapter (com.d.a.a.b_2), written from this app's calls: b_2(context, list), a(item view delegate), a(b_2.a click listener).
package com.d.a.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.d.a.a.a.c;

import java.util.ArrayList;
import java.util.List;

public class b_2<T> extends RecyclerView.Adapter<c> {

    /** 条目点击(a)与长按(b)监听 */
    public interface a {
        void a(View view, RecyclerView.ViewHolder holder, int position);

        boolean b(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected Context context;
    protected List<T> datas;
    private final List<com.d.a.a.a.a<T>> delegates = new ArrayList<>();
    private a listener;

    public b_2(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /** 添加一种条目类型;视图类型即其序号 */
    public void a(com.d.a.a.a.a<T> delegate) {
        delegates.add(delegate);
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** 单一布局的适配器用:所有条目都用 layoutId,由 bindItem 绑定 */
    protected void addLayout(final int layoutId) {
        a(new com.d.a.a.a.a<T>() {
            @Override
            public int a() {
                return layoutId;
            }

            @Override
            public boolean a(T item, int position) {
                return true;
            }

            @Override
            public void a(c holder, T item, int position) {
                bindItem(holder, item, position);
            }
        });
    }

    /** addLayout 注册的条目的绑定,由子类实现 */
    protected void bindItem(c holder, T item, int position) {
    }

    /** 创建 ViewHolder,子类可换成自己的类型 */
    protected c createHolder(View itemView) {
        return new c(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        T item = datas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).a(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No item view type matches position " + position);
    }

    @Override
    public c onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(delegates.get(viewType).a(), parent, false);
        final c holder = createHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.a(v, holder, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                return listener != null && position != RecyclerView.NO_POSITION && listener.b(v, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(c holder, int position) {
        delegates.get(holder.getItemViewType()).a(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
