/*
 * Draws a square circular progress ring: onMeasure sizes the view and sets arcBounds,
 * setProgressNum turns a 0–1 fraction into sweepAngle, and onDraw strokes an optional full track
 * and then the progress arc with a sweep gradient. Colors and stroke width come from the view's
 * styleable attributes.
 */
package com.syvitia.android.iggim.clean;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.syvitia.android.iggim.R;

public class AppSpecialDeleteProgressView extends View {
    public float initialAngle = -270;
    /**
     * Arcs start at 90 degrees, which in Android's clockwise-from-3-o'clock convention is the
     * bottom of the circle.
     */
    public float startAngle = 90;
    public float sweepAngle = 0;
    public double progress = 0.5;

    /**
     * Field initializers run after super(), so getContext() is available here; this size is used
     * when the parent gives no exact size.
     */
    public int defaultSize = dpToPx(100);
    public int progressColor;
    public int trackColor;
    public int gradientEndColor;
    public float strokeWidth = dpToPx(8);

    public RectF arcBounds;
    public Paint progressPaint;
    public Paint trackPaint;

    public AppSpecialDeleteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AppSpecialDeleteProgressView);

        // Attributes are read by index within R.styleable.AppSpecialDeleteProgressView; the stroke
        // width default of 8 is in raw pixels and replaces the dp-based field value.
        progressColor = attributes.getColor(3, Color.YELLOW);
        gradientEndColor = attributes.getColor(2, Color.BLACK);
        trackColor = attributes.getColor(0, Color.TRANSPARENT);
        strokeWidth = attributes.getDimension(1, 8.0f);
        attributes.recycle();

        arcBounds = new RectF();
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With null positions the three colors are spread evenly, so the first two thirds of the
        // ring stay progressColor and the last third fades to gradientEndColor; the 86-degree
        // rotation puts the gradient start just before the arc's 90-degree start.
        SweepGradient sweepGradient = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                new int[]{progressColor, progressColor, gradientEndColor}, null);

        Matrix matrix = new Matrix();
        matrix.setRotate(86.0f, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        sweepGradient.setLocalMatrix(matrix);
        progressPaint.setShader(sweepGradient);

        // A transparent track color skips the track; otherwise a full 360-degree ring is drawn
        // beneath the progress arc.
        if (trackColor != Color.TRANSPARENT) {
            SweepGradient trackSweepGradient = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                    new int[]{trackColor, trackColor}, null);
            Matrix trackMatrix = new Matrix();
            trackMatrix.setRotate(86.0f, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            trackSweepGradient.setLocalMatrix(trackMatrix);
            trackPaint.setShader(trackSweepGradient);

            canvas.drawArc(arcBounds, startAngle, 360, false, trackPaint);
        }

        // Example: setProgressNum(0.25) gives sweepAngle 90, so the arc runs clockwise from the
        // bottom to the left side.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(measureSize(defaultSize, heightMeasureSpec), measureSize(defaultSize, widthMeasureSpec));
        setMeasuredDimension(size, size);
        // Insetting by half the stroke keeps the stroke inside the view; for size 300 and stroke 8
        // the bounds run from 4 to 296.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);
    }

    public void setProgressNum(double progress) {
        this.progress = progress;
        // postInvalidate lets callers update progress from a non-UI thread.
        sweepAngle = (float) (progress * 360);
        postInvalidate();
    }

    private int measureSize(int desired, int measureSpec) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desired, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = desired;
        }
        return result;
    }

    private int dpToPx(float dp) {
        // Rounds half away from zero: at density 2.625, 100dp gives 262.5 + 0.5, cast to 263 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + (dp >= 0 ? 1 : -1) * 0.5f);
    }
}
