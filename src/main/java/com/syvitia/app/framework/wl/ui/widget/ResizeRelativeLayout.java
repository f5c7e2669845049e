package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时通知监听器
 */
public class ResizeRelativeLayout extends RelativeLayout {

    /**
     * Holds one listener; setting another replaces it.
     */
    public OnResizeListener resizeListener;

    /**
     * Instantiates a new Resize relative layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Resize relative layout.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Instantiates a new Resize relative layout.
     *
     * @param context the context
     */
    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Adds nothing to RelativeLayout's layout.
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            // Called after super, with the new and old sizes; on the first size change the old
            // width and height are 0.
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }

    /**
     * Sets on resize listener.
     *
     * @param listener the listener
     */
    public void setOnResizeListener(OnResizeListener listener) {
        // Passing null stops notifications.
        this.resizeListener = listener;
    }

    /**
     * 尺寸变化监听
     */
    public interface OnResizeListener {
        /**
         * On resize.
         *
         * @param w    the w
         * @param h    the h
         * @param oldw the oldw
         * @param oldh the oldh
         */
        void onResize(int w, int h, int oldw, int oldh);
    }

}
