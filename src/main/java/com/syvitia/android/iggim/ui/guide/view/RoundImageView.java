/*
 * Draws the view's drawable clipped to a circle or a rounded rectangle by painting through a
 * BitmapShader instead of letting the base ImageView draw it. Measurement fixes the circle's size
 * and radius, and a size change fixes the rectangle bounds. Each draw rebuilds the shader, scaled
 * to those values, before filling the shape. Shape type and corner radius come from XML
 * attributes, can be changed through the setters, and survive state saving in a Bundle.
 */
package com.syvitia.android.iggim.ui.guide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.syvitia.android.iggim.R;

public class RoundImageView extends AppCompatImageView {
    /**
     * setType maps any value other than these two to SHAPE_CIRCLE.
     */
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_ROUND_RECT = 1;
    /**
     * Corner radius in dp; the constructor converts it to pixels with the display density.
     */
    public static final int DEFAULT_BORDER_RADIUS = 10;

    public static final String KEY_STATE_INSTANCE = "state_instance";
    public static final String KEY_STATE_TYPE = "state_type";
    public static final String KEY_STATE_BORDER_RADIUS = "state_border_radius";

    public int shapeType;
    /**
     * Corner radius in pixels, used as both the x and y radius of the rounded rectangle.
     */
    public int borderRadius;
    /**
     * In circle mode circleSize is the square side set in onMeasure and circleRadius is half of it
     * by integer division, so a 201px side gives radius 100.
     */
    public int circleRadius;
    public int circleSize;

    /**
     * Reused for every shader rebuild; setScale resets it, so no earlier scale carries over.
     */
    public Matrix shaderMatrix = new Matrix();
    public Paint bitmapPaint = new Paint();
    /**
     * Null until the first onSizeChanged.
     */
    public RectF borderRect;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Smooths the curved edges of the circle and the rounded corners.
        bitmapPaint.setAntiAlias(true);

        // Index 0 holds the corner radius as a dimension, defaulting to 10dp in pixels. Index 1
        // holds the shape, defaulting to circle. The array is recycled once both are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.zl);
        borderRadius = ta.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS, getResources().getDisplayMetrics()));
        shapeType = ta.getInt(1, SHAPE_CIRCLE);
        ta.recycle();
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at its intrinsic
     * size into a new ARGB_8888 bitmap. If createBitmap throws, for example on a drawable whose
     * intrinsic size is -1, the trace is printed and null is returned.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }

            int bitmapWidth = drawable.getIntrinsicWidth();
            int bitmapHeight = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds match the new bitmap so the drawable fills exactly that canvas.
            drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * CLAMP tiling repeats edge pixels wherever the scaled image falls short of the shape. With no
     * drawable or no bitmap, the paint keeps whatever shader it already had.
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap image = toBitmap(drawable);
        if (image != null) {
            BitmapShader imageShader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = 1.0f;
            // The image's shorter side is scaled to the circle diameter. A 240x300 image in a
            // 120px circle gets 0.5 and becomes 120x150 from the top-left, so the circle shows its
            // top 120 rows.
            if (shapeType == SHAPE_CIRCLE) {
                int size = Math.min(image.getWidth(), image.getHeight());
                scale = circleSize * 1.0f / size;
            } else if (shapeType == SHAPE_ROUND_RECT) {
                if (image.getWidth() != getWidth() || image.getHeight() != getHeight()) {
                    float scaleW = getWidth() * 1.0f / image.getWidth();
                    float scaleH = getHeight() * 1.0f / image.getHeight();
                    scale = Math.max(scaleW, scaleH);
                }
            }

            // Scale only, no translation, so the image stays anchored at the top-left rather than
            // centered.
            shaderMatrix.setScale(scale, scale);
            imageShader.setLocalMatrix(shaderMatrix);

            bitmapPaint.setShader(imageShader);
        }
    }

    /**
     * The base ImageView drawing is never called, so scaleType and padding do not affect the
     * output.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // Rebuilding on every draw picks up a new drawable or size without extra calls.
        updateShader();

        if (shapeType == SHAPE_ROUND_RECT) {
            // Relies on borderRect, which only onSizeChanged sets, in either mode.
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, bitmapPaint);
        } else {
            // Centered at (circleRadius, circleRadius), which fills the square set in onMeasure.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, bitmapPaint);
        }
    }

    /**
     * Circle mode forces a square of the smaller measured side, so 300x200 becomes 200x200 with
     * radius 100. Round-rect mode keeps the base measurement and leaves the circle fields
     * untouched.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeType == SHAPE_CIRCLE) {
            circleSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleRadius = circleSize / 2;

            setMeasuredDimension(circleSize, circleSize);
        }
    }

    /**
     * Only a Bundle is unpacked; any other Parcelable goes straight to the base class.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_STATE_INSTANCE));
            // Bundle.getInt yields 0 for a missing key, which is SHAPE_CIRCLE.
            shapeType = bundle.getInt(KEY_STATE_TYPE);
            borderRadius = bundle.getInt(KEY_STATE_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Wraps the base state under KEY_STATE_INSTANCE, alongside the shape and the pixel radius.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_STATE_INSTANCE, super.onSaveInstanceState());
        bundle.putInt(KEY_STATE_TYPE, shapeType);
        bundle.putInt(KEY_STATE_BORDER_RADIUS, borderRadius);
        return bundle;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spans the full view in pixels, with padding ignored.
        borderRect = new RectF(0, 0, w, h);
    }

    /**
     * set the ImageView border radius
     * *
     */
    public void setBorderRadius(int borderRadius) {
        // Takes dp but compares and stores pixels, so 10 at density 2.0 stores 20. A redraw is
        // enough because the radius does not change the size.
        int rawValue = dpToPx(borderRadius);
        if (this.borderRadius != rawValue) {
            this.borderRadius = rawValue;
            invalidate();
        }
    }

    /**
     * set the ImageView shape type
     * *
     */
    public void setType(int shapeType) {
        // requestLayout is needed because circle mode changes the measured size.
        if (this.shapeType != shapeType) {
            this.shapeType = shapeType;
            // this.shapeType already equals shapeType here, so this tests the new value: anything
            // but 0 or 1 becomes circle.
            if (this.shapeType != SHAPE_ROUND_RECT && shapeType != SHAPE_CIRCLE) {
                this.shapeType = SHAPE_CIRCLE;
            }
            requestLayout();
        }
    }

    /**
     * The float is truncated toward zero; 10dp at density 2.625 gives 26.25, then 26.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
