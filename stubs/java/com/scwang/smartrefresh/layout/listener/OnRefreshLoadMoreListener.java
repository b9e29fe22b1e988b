/*
 * 替身：SmartRefreshLayout 1.1 的刷新加加载更多监听。
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
