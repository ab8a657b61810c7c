/*
 * A stand-in for SmartRefreshLayout 1.x's RefreshLayout, not the real library.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();
}
