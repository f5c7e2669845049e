/*
 * Draws one bitmap scaled into the drawable's bounds with a filtered, anti-aliased paint, and
 * greys it out while marked disabled. The bounds start at the bitmap's own size and are usually
 * replaced by the view that shows it. A null bitmap draws nothing and reports a size of 0.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * An icon bitmap drawn to its bounds; a disabled icon is drawn grey.
 */
public class FastBitmapDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private boolean mIsDisabled;

    public FastBitmapDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        setBounds(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setIsDisabled(boolean isDisabled) {
        // Only a change rebuilds the filter and invalidates. Saturation 0 turns every color into
        // grey. A filter set earlier through setColorFilter is replaced here, and enabling clears
        // any filter.
        if (mIsDisabled != isDisabled) {
            mIsDisabled = isDisabled;
            if (isDisabled) {
                ColorMatrix grey = new ColorMatrix();
                grey.setSaturation(0);
                mPaint.setColorFilter(new ColorMatrixColorFilter(grey));
            } else {
                mPaint.setColorFilter(null);
            }
            invalidateSelf();
        }
    }

    public boolean isDisabled() {
        return mIsDisabled;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            // A null source rectangle takes the whole bitmap, stretched to fill the bounds.
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the bitmap holds, so whatever lies behind the icon is
        // still drawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }
}
