/*
 * FrameLayout that switches among placeholder children by index, showing exactly one and hiding
 * the rest. The constructor inflates content, error and empty layouts from attributes or defaults
 * and adds them at indices 0, 1 and 2, so children declared in XML are appended after them. Each
 * show method compares the child index with a STATE constant. onFinishInflate wires the error
 * layout's retry view to retryListener and then shows the empty layout.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvitia.app.framework.wl.R;

/**
 * 加载布局，用于显示几种状态的布局。
 */
public class LoadingLayout extends FrameLayout {

    /**
     * The constant STATE_CONTENT.
     */
    public static final int STATE_CONTENT = 0;
    /**
     * The constant STATE_ERROR.
     */
    public static final int STATE_ERROR = 1;
    /**
     * The constant STATE_EMPTY.
     */
    public static final int STATE_EMPTY = 2;
    /**
     * The constant STATE_LOADING.
     */
    public static final int STATE_LOADING = 3;
    /**
     * While null, taps on the retry view do nothing.
     */
    public View.OnClickListener retryListener;

    /**
     * Instantiates a new Loading layout.
     *
     * @param context the context
     */
    public LoadingLayout(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Loading layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        try {
            // Each attribute falls back to a bundled default layout when absent.
            int contentView = a.getResourceId(R.styleable.LoadingLayout_contentView, R.layout.layout_content);
            int emptyView = a.getResourceId(R.styleable.LoadingLayout_emptyView, R.layout.layout_empty);
            int errorView = a.getResourceId(R.styleable.LoadingLayout_errorView, R.layout.layout_error);

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View contentV = layoutInflater.inflate(contentView, this, false);
            View errorV = layoutInflater.inflate(errorView, this, false);
            View emptyV = layoutInflater.inflate(emptyView, this, false);
            // Fixed indices make child order match the STATE constants.
            addView(contentV, 0);
            addView(errorV, 1);
            addView(emptyV, 2);

        } finally {
            a.recycle();
        }

    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        for (int i = 0; i < getChildCount(); i++) {
            // Index 3 is the first child declared in XML; with only the three inflated children,
            // every child is hidden.
            getChildAt(i).setVisibility(i == STATE_LOADING ? VISIBLE : GONE);
        }
    }

    /**
     * 显示内容区域
     */
    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == STATE_CONTENT ? VISIBLE : GONE);
        }
    }

    /**
     * 显示错误区域
     */
    public void showError() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == STATE_ERROR ? VISIBLE : GONE);
        }
    }

    /**
     * 显示空布局
     */
    public void showEmpty() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == STATE_EMPTY ? VISIBLE : GONE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The last child is skipped here, though the showEmpty call below still hides it.
        for (int i = 0; i < getChildCount() - 1; i++) {//隐藏除最后一个以外的子布局
            getChildAt(i).setVisibility(GONE);
            /**
             * 设置占位布局项的点击监听
             */
            if (i == STATE_ERROR) {//错误布局
                // Only an error layout containing this id gets a retry handler.
                TextView txtError = getChildAt(i).findViewById(R.id.txt_retry);
                if (txtError != null) {
                    txtError.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != retryListener) {
                                // The empty layout is shown before the listener runs, so the
                                // listener can switch to another state afterwards.
                                showEmpty();
                                retryListener.onClick(v);
                            }
                        }
                    });
                }
            }
        }
        // Ends in the empty state, leaving only child 2 visible.
        showEmpty();
    }

    /**
     * 设置重试点击事件
     *
     * @param listener 点击事件
     */
    public void setOnRetryClickListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }
}
