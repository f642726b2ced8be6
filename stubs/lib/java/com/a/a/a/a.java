// Stand-in for the picker library's array wheel adapter (obfuscated name com.a.a.a.a), written from
// this app's calls: new a<>(list) hands a list of entries to WheelView.setAdapter.
package com.a.a.a;

import java.util.List;

public class a<T> {

    private final List<T> items;

    public a(List<T> items) {
        this.items = items;
    }

    /** Number of entries. */
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /** Entry at index, or "" when out of range. */
    public Object getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        return items.get(index);
    }
}
