/*
 * Draws a ring progress indicator: a faint full circle lies under a white arc whose sweep is
 * progress percent of 360 degrees. setProgress clamps the value and redraws; setProgColor changes
 * only the arc. Both strokes are 4 dp wide, and the ring fits inside the padding.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.syvitia.common.DisplayUtil;

/**
 * A ring whose arc, from twelve o'clock clockwise, shows a progress of 0 to 100.
 */
public class CircularProgressView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float width = DisplayUtil.dpToPx(4f);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(width);
        // An alpha of 0x33 (51 of 255) makes the track white at about 20% opacity.
        backPaint.setColor(0x33FFFFFF);
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeWidth(width);
        // Round caps reach half a stroke width past each end of the arc.
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setColor(Color.WHITE);
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgColor(@ColorRes int colorRes) {
        // Takes a colour resource id, not a colour value.
        progPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of a stroke lies outside its path, so insetting by half keeps the ring inside the
        // padded bounds.
        float inset = progPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // Starts at -90 degrees (twelve o'clock). Progress 25 sweeps 360 × 25 / 100 = 90 degrees
        // and ends at three o'clock; the float 360f keeps fractions such as 3.6 per step.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progPaint);
    }
}
