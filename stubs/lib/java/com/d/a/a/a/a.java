// Stand-in for an obfuscated RecyclerView adapter library's item view delegate (com.d.a.a.a.a), written from this app's calls: a() layout id, a(item, position) type match, a(holder, item, position) bind.
package com.d.a.a.a;

public interface a<T> {

    /** 条目布局 id */
    int a();

    /** 该条目是否由本类型显示 */
    boolean a(T item, int position);

    /** 绑定数据 */
    void a(c holder, T item, int position);
}
