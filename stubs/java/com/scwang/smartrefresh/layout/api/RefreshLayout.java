/*
 * 替身：SmartRefreshLayout 1.1（com.scwang.smartrefresh.layout）的 RefreshLayout 接口，
 * 即监听器回调里拿到的刷新布局；应用只把它当参数接收，不在其上调用方法。
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
