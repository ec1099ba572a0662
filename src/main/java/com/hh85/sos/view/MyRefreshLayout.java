/*
 * At inflation it becomes the scroll listener of each direct AbsListView child, replacing any
 * listener set before. A list nested deeper gets no paging. The owner resets the loading flag
 * through setLoading(false).
 */
package com.hh85.sos.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * Pull to refresh as SwipeRefreshLayout has it, and a load of the next page when its list is scrolled to the
 * last row: one load at a time, until setLoading(false).
 */
public class MyRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private OnLoadListener onLoadListener;
    private boolean loading;

    public interface OnLoadListener {
        void onLoad();
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are checked.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                ((AbsListView) getChildAt(i)).setOnScrollListener(this);
            }
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 5 rows, a scroll that stops with row 4 last visible fires the load. An
        // empty list is excluded because its last visible position is -1, which would equal
        // getCount() - 1.
        if (scrollState == SCROLL_STATE_IDLE && !loading && onLoadListener != null && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            // The flag is set before the callback, so an idle event during onLoad cannot start a
            // second load.
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
