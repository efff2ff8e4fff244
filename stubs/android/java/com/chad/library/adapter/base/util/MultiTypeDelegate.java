/*
 * Stand-in for com.chad.library.adapter.base.util.MultiTypeDelegate of BaseRecyclerViewAdapterHelper 2.x
 * (not served by any registry). Written from the callers in src/main/java; only the members they use.
 */
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Maps each item to a view type (getItemType) and each registered view type to a layout.
 */
public abstract class MultiTypeDelegate<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public MultiTypeDelegate() {
    }

    protected abstract int getItemType(T t);

    /** The view type of the item at position in data. */
    public final int getDefItemViewType(List<T> data, int position) {
        T item = position >= 0 && position < data.size() ? data.get(position) : null;
        return getItemType(item);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    /** The layout registered for viewType. */
    public final int getLayoutId(int viewType) {
        int index = layouts.indexOfKey(viewType);
        if (index < 0) {
            throw new IllegalArgumentException("no layout registered for item type " + viewType);
        }
        return layouts.valueAt(index);
    }
}
