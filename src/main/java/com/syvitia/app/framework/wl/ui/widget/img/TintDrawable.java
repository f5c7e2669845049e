/*
 * Draws another drawable in its place, passing bounds, state, alpha and a colour filter down to it
 * and reporting its size and opacity upward. The wrapper registers as the inner drawable's
 * callback, so redraw and scheduling requests from the inner drawable reach whatever hosts the
 * wrapper. A null inner drawable is allowed: nothing is drawn, there is no intrinsic size, and the
 * opacity is transparent.
 */
package com.syvitia.app.framework.wl.ui.widget.img;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Wraps a drawable and draws it through a colour filter (the tint) that subclasses set as the
 * state changes.
 */
public class TintDrawable extends Drawable implements Drawable.Callback {

    protected Drawable wrappedDrawable;
    private ColorFilter colorTint;

    public TintDrawable(Drawable drawable) {
        wrappedDrawable = drawable;
        if (wrappedDrawable != null) {
            // Without this callback the inner drawable's invalidations, such as animation frames,
            // would go nowhere.
            wrappedDrawable.setCallback(this);
        }
    }

    /**
     * Keeps the filter so getColorTint can return it, then applies it to the inner drawable and
     * asks for a redraw.
     */
    public void setColorTint(ColorFilter tint) {
        colorTint = tint;
        if (wrappedDrawable != null) {
            wrappedDrawable.setColorFilter(tint);
        }
        invalidateSelf();
    }

    public ColorFilter getColorTint() {
        return colorTint;
    }

    @Override
    public void draw(Canvas canvas) {
        if (wrappedDrawable != null) {
            wrappedDrawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setBounds(bounds);
        }
    }

    @Override
    public boolean isStateful() {
        // Always stateful, so the host passes every state change here even if the inner drawable
        // ignores them.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return wrappedDrawable != null && wrappedDrawable.setState(state);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells layouts there is no intrinsic width when nothing is wrapped.
        return wrappedDrawable != null ? wrappedDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable != null ? wrappedDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Routed through setColorTint so a filter set by the framework is also kept as the tint.
        setColorTint(colorFilter);
    }

    @Override
    public int getOpacity() {
        return wrappedDrawable != null ? wrappedDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
