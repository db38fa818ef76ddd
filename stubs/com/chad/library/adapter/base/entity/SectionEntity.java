// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.entity.SectionEntity
// (the library is not served).
package com.chad.library.adapter.base.entity;

/** A row of a {@link com.chad.library.adapter.base.BaseSectionQuickAdapter}: a header text or an item {@code t}. */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
