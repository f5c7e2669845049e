/*
 * Wraps whatever adapter it is given in a HeaderAndFooterAdapter and hands that wrapper to the
 * RecyclerView, then forwards header and footer additions to the wrapper. setAdapter therefore has
 * to run before any header or footer is added.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitia.app.framework.wl.ui.widget.pullrefreshrecyclerview.PullToRefreshRecyclerView.HeaderAndFooterAdapter;

/**
 * A RecyclerView that takes header and footer views around its adapter's rows.
 */
public class WrapRecyclerView extends RecyclerView {

    /**
     * Null until setAdapter receives a non-null adapter, and set back to null whenever setAdapter
     * receives null.
     */
    private HeaderAndFooterAdapter wrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new HeaderAndFooterAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /**
     * Call after setAdapter: the view goes below the adapter's rows.
     */
    public void addFooterView(View view) {
        wrapAdapter.addFooterView(view);
    }

    /**
     * Needs setAdapter with a non-null adapter first, just as footers do.
     */
    public void addHeaderView(View view) {
        wrapAdapter.addHeaderView(view);
    }
}
