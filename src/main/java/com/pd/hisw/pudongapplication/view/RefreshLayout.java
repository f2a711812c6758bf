/*
 * Adds load-more to SwipeRefreshLayout by listening to the scroll of its ListView children;
 * onScroll fires onLoad once when the last row shows, then waits until setLoading(false) re-arms
 * it. Load-more is off until setIsEnableLoadMore(true), since the flag starts false.
 */
package com.pd.hisw.pudongapplication.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull to refresh, plus load-more: onLoad is called when its ListView is scrolled to the end.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private OnLoadListener onLoadListener;
    private boolean isEnableLoadMore;
    private boolean isLoading;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so the children exist; only direct ListView children are hooked,
        // and any scroll listener they had is replaced.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                ((ListView) getChildAt(i)).setOnScrollListener(this);
            }
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setIsEnableLoadMore(boolean isEnableLoadMore) {
        this.isEnableLoadMore = isEnableLoadMore;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first row 10, 5 visible, 15 in total gives 15 >= 15, so it fires; an empty list
        // never does.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && isEnableLoadMore && !isLoading && onLoadListener != null) {
            isLoading = true;
            onLoadListener.onLoad();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
