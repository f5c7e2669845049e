/*
 * Draws a filled rounded rectangle inside the padding, in one color whose opacity comes from a
 * transparency percentage. XML attributes or the setters supply the color, corner radius and
 * transparency. onSizeChanged sets the bounds, and each onDraw applies the color and then the
 * alpha before filling.
 */
package com.syvitia.app.framework.wl.ui.widget.img;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.syvitia.app.framework.wl.R;
import com.syvitia.common.DisplayUtil;

public class RoundedView extends View {
    public static final int DEFAULT_RADIUS_DP = 12;

    public RectF bounds = new RectF();
    public Paint paint;
    public Paint backgroundPaint = new Paint();
    /**
     * -1 means no radius was given in XML; init then uses the 12dp default.
     */
    public int cornerRadius = -1;
    public int backgroundColor;
    /**
     * Percentage from 0 to 100; -1 means none was given, which leaves alpha at 255.
     */
    public int transparency = -1;
    public int alpha = 255;

    public RoundedView(Context context) {
        super(context);
        init();
    }

    public RoundedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        init();
    }

    public RoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedView);
        if (a == null) {
            return;
        }

        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.RoundedView_cornerRadius) {
                cornerRadius = a.getDimensionPixelSize(index, DisplayUtil.dpToPx(DEFAULT_RADIUS_DP));
            } else if (index == R.styleable.RoundedView_roundedBackgroundColor) {
                backgroundColor = a.getColor(index, Color.WHITE);
            } else if (index == R.styleable.RoundedView_transparency) {
                transparency = a.getInteger(index, -1);
                if (transparency > -1) {
                    // Converts percent transparency to alpha: 30 gives 255 - (int) 76.5 = 179, 0
                    // gives 255 and 100 gives 0.
                    alpha = 255 - (int) (transparency / 100f * 255);
                }
            }
        }
        a.recycle();
    }

    private void init() {
        // A color of 0, whether unset or an explicit fully transparent value, is replaced by
        // white.
        if (backgroundColor == 0) {
            backgroundColor = Color.WHITE;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        if (cornerRadius < 0) {
            cornerRadius = DisplayUtil.dpToPx(DEFAULT_RADIUS_DP);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (backgroundColor != paint.getColor()) {
            paint.setColor(backgroundColor);
        }
        // setColor also takes the alpha from the color, so setAlpha must come after it. While
        // alpha is below 255 the paint's color then differs from backgroundColor, so the check
        // above calls setColor again on the next draw.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    public void setBackGround(@ColorInt int color) {
        backgroundColor = color;
        invalidate();
    }

    /**
     * Unlike the attribute path there is no -1 check here; values outside 0 to 100 give an alpha
     * outside 0 to 255.
     */
    public void setTransparency(int transparency) {
        alpha = 255 - (int) (transparency / 100f * 255);
        invalidate();
    }

    public void setBackgroundAndTransparency(@ColorInt int color, int transparency) {
        backgroundColor = color;
        alpha = 255 - (int) (transparency / 100f * 255);
        invalidate();
    }
}
