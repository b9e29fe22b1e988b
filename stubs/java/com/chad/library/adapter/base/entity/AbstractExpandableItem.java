/*
 * 替身：BaseRecyclerViewAdapterHelper 2.x 的可展开条目：记住是否展开和子条目，
 * BaseQuickAdapter.expand/collapse 据此插入、移除子条目。
 */
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> {
    private transient boolean mExpanded;
    private transient List<T> mSubItems;

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Never null here; the library's getSubItems returns null until sub items are set or added.
     */
    public List<T> getSubItems() {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        getSubItems().add(subItem);
    }
}
