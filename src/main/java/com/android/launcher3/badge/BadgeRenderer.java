package com.android.launcher3.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the badge of an icon: a red dot, or a red circle with a count unless DOTS_ONLY is set.
 */
public class BadgeRenderer {

    /** Set from the desktop settings: badges show as dots only, without counts. */
    public static boolean DOTS_ONLY = false;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;

    /** iconSize sets the badge size: a quarter of the icon, a dot a third of that. */
    public BadgeRenderer(int iconSize) {
        mSize = Math.max(8, iconSize / 4);
        mCirclePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mSize * 0.7f);
        mTextPaint.setFakeBoldText(true);
    }

    /** Draws the badge centred on (x, y); a count of 0 or less draws a dot. */
    public void draw(Canvas canvas, int count, float x, float y) {
        if (count <= 0 || DOTS_ONLY) {
            canvas.drawCircle(x, y, mSize / 3f, mCirclePaint);
            return;
        }
        canvas.drawCircle(x, y, mSize / 2f, mCirclePaint);
        String text = count > 99 ? "99+" : String.valueOf(count);
        canvas.drawText(text, x, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
