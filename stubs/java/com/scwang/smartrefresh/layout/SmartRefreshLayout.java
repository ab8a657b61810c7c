/*
 * A stand-in for SmartRefreshLayout 1.x, not the real library: pull to refresh is handed on to the
 * support library's SwipeRefreshLayout (so it takes exactly one child). SwipeRefreshLayout has no
 * load-more or overscroll drag, so those switches do nothing.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Fully qualified: inside this class the simple name is SwipeRefreshLayout's own listener.
    public RefreshLayout setOnRefreshListener(
            final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        SwipeRefreshLayout.OnRefreshListener swipeListener = null;
        if (listener != null) swipeListener = () -> listener.onRefresh(this);
        super.setOnRefreshListener(swipeListener);
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }
}
