/*
 * 替身：BaseRecyclerViewAdapterHelper 2.x（com.chad.library.adapter.base）的多类型条目：
 * getItemType 决定 BaseMultiItemQuickAdapter 为它填充哪个布局。
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
