/*
 * Inflates view_empty into this frame and keeps its loading, empty and error children; each show
 * method makes the frame visible and exactly one child visible, and hideView hides the frame as a
 * whole.
 */
package com.pd.hisw.pudongapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pd.hisw.pudongapplication.R;

/**
 * Covers a list while it loads, when it is empty, or when loading failed (with a retry button).
 */
public class EmptyView extends FrameLayout {
    private View loadingView, emptyView, errorView;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_empty, this);
        loadingView = findViewById(R.id.empty_loading);
        emptyView = findViewById(R.id.empty_text);
        errorView = findViewById(R.id.empty_error);
    }

    private void show(View view) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(view == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(view == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(view == errorView ? VISIBLE : GONE);
    }

    public void showLoadingView() {
        show(loadingView);
    }

    public void showEmptyView() {
        show(emptyView);
    }

    public void showErrorView() {
        show(errorView);
    }

    /**
     * Children keep their states; the next show call resets all three.
     */
    public void hideView() {
        setVisibility(GONE);
    }

    /**
     * The button is found by id in the inflated layout on each call.
     */
    public void setRetryBtnListener(OnClickListener listener) {
        findViewById(R.id.empty_retry).setOnClickListener(listener);
    }
}
