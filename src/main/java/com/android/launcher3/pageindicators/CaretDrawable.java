/*
 * Draws an upward caret as one stroked two-segment path, centred in whatever bounds it is given,
 * with a 24dp intrinsic size.
 */
package com.android.launcher3.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An upward caret, drawn on the handle that opens the app drawer.
 */
public class CaretDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mSize;

    public CaretDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2.0 the caret reports 48 by 48 pixels.
        mSize = (int) (24 * density);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(2 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The caret takes half the width and a quarter of the height. For bounds 0,0,48,48: w=24,
        // h=12, left=12, top=18, so the points are (12,30), (24,18), (36,30).
        float w = b.width() * 0.5f;
        float h = b.height() * 0.25f;
        float left = b.left + (b.width() - w) / 2;
        float top = b.top + (b.height() - h) / 2;
        // The path is reused across draws, so it must be reset before the new points are added.
        mPath.reset();
        mPath.moveTo(left, top + h);
        mPath.lineTo(left + w / 2, top);
        mPath.lineTo(left + w, top + h);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        // Alpha is baked into the paint, so the drawable must redraw to show it.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only a thin stroke is painted and the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
