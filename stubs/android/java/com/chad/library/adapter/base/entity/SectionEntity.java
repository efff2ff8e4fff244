/*
 * Stand-in for com.chad.library.adapter.base.entity.SectionEntity of BaseRecyclerViewAdapterHelper 2.x
 * (not served by any registry). Written from the callers in src/main/java; only the members they use.
 */
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/**
 * One row of a sectioned list: either a header row (isHeader, header) or an item row carrying t.
 */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
