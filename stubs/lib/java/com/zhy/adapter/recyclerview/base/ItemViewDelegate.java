// Stand-in for baseAdapter's com.zhy.adapter.recyclerview.base.ItemViewDelegate, written from this app's calls: getItemViewLayoutId() layout id, isForViewType(item, position) type match, convert(holder, item, position) bind.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    /** 条目布局 id */
    int getItemViewLayoutId();

    /** 该条目是否由本类型显示 */
    boolean isForViewType(T item, int position);

    /** 绑定数据 */
    void convert(ViewHolder holder, T item, int position);
}
