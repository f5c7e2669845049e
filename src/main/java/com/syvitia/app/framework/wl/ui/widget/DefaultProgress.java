/*
 * Indeterminate spinner that draws one arc which grows and shrinks while the whole arc rotates.
 * Two endless animators write globalAngle (0 to 360 over 1500 ms) and sweepAngle (0 to 300 over
 * 600 ms) through property objects, and each write invalidates the view. Every sweep repeat calls
 * advance, which flips between the growing and shrinking phases; each return to growing steps the
 * color pair and shifts baseAngle. draw reads these fields to place the arc, and attach, detach
 * and visibility changes start or stop both animators.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.syvitia.app.framework.wl.R;

/**
 * 加载圈样式
 */
public class DefaultProgress extends View {

    public static final int ROTATION_DURATION = 1500;
    public static final int SWEEP_DURATION = 600;
    public static final int ARC_OFFSET = 30;

    public static final int DEFAULT_STROKE_DP = 3;

    public static final Interpolator ROTATION_INTERPOLATOR = new LinearInterpolator();
    public static final Interpolator SWEEP_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * Resource ids of the cycle colors; indices stepping through it wrap modulo its length.
     */
    public int[] colors = {R.color.progress_color_1, R.color.progress_color_2, R.color.progress_color_2, R.color.progress_color_3, R.color.progress_color_4, R.color.progress_color_5, R.color.progress_color_6};

    /**
     * 按比例混合两种颜色，结果不透明
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // Each channel is mixed linearly and truncated; e.g. red 200 and 100 at ratio 0.25 give
        // 200*0.75 + 100*0.25 = 175. Alpha is always 255.
        final float inverseRatio = 1f - ratio;
        float r = Color.red(color1) * inverseRatio + Color.red(color2) * ratio;
        float g = Color.green(color1) * inverseRatio + Color.green(color2) * ratio;
        float b = Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio;
        return Color.argb(255, (int) r, (int) g, (int) b);
    }

    public final RectF arcBounds = new RectF();

    public ObjectAnimator rotateAnimator;
    public ObjectAnimator sweepAnimator;

    public float strokeWidth;
    public Paint paint;

    public float globalAngle;
    public float sweepAngle;

    /**
     * colorIndex is the color at the start of a growing phase and nextColorIndex the color it
     * blends toward.
     */
    public int colorIndex;
    public int nextColorIndex;
    /**
     * Subtracted from globalAngle in draw, so shifting it moves where the next cycle's arc starts.
     */
    public float baseAngle;

    /**
     * True while the arc grows and false while it shrinks; advance flips it on every sweep repeat.
     */
    public boolean forward = true;
    /**
     * Guards start and stop, since attach and visibility callbacks can both request the same
     * state.
     */
    public boolean running;

    public DefaultProgress(Context context) {
        this(context, null);
    }

    public DefaultProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final float metricsDensity = context.getResources().getDisplayMetrics().density;

        final TypedArray curAttr = context.obtainStyledAttributes(attrs, R.styleable.DefaultProgress, defStyleAttr, 0);

        // Falls back to 3 dp in pixels; e.g. density 2 gives a 6 px stroke.
        this.strokeWidth = curAttr.getDimension(R.styleable.DefaultProgress_progressStrokeWidth, metricsDensity * DEFAULT_STROKE_DP);

        curAttr.recycle();

        this.colorIndex = 0;
        this.nextColorIndex = 1;

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(this.strokeWidth);
        // The paint color is set only here and in the growing phase of draw.
        this.paint.setColor(getColorAt(colorIndex));

        // Field initializers run before the constructor body, so angleProperty and sweepProperty
        // are already set when the animators use them.
        initAnimators();
    }

    private void initAnimators() {
        // Given a single value, ofFloat animates from the property's current value, which is 0 at
        // start, to 360, and each RESTART repeat begins again from that start.
        rotateAnimator = ObjectAnimator.ofFloat(this, angleProperty, 360f);
        rotateAnimator.setInterpolator(ROTATION_INTERPOLATOR);
        rotateAnimator.setDuration(ROTATION_DURATION);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The sweep runs to 360 - 2*30 = 300 degrees.
        sweepAnimator = ObjectAnimator.ofFloat(this, sweepProperty, 360f - 2 * ARC_OFFSET);
        sweepAnimator.setInterpolator(SWEEP_INTERPOLATOR);
        sweepAnimator.setDuration(SWEEP_DURATION);
        sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Fires once per 600 ms sweep cycle, which is what drives the phase and color
                // changes.
                advanceOnRepeat(DefaultProgress.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    public static void advanceOnRepeat(DefaultProgress obj) {
        obj.advance();
    }

    private boolean isRunning() {
        return running;
    }

    private void startAnimation() {
        if (isRunning()) {
            return;
        }
        running = true;

        rotateAnimator.start();
        sweepAnimator.start();
        invalidate();
    }

    private void stopAnimation() {
        if (!isRunning()) {
            return;
        }
        running = false;

        rotateAnimator.cancel();
        sweepAnimator.cancel();
        invalidate();
    }

    private int getColorAt(int index) {
        // An index at or past the end reads the first color.
        if (index >= colors.length) {
            index = 0;
        }
        return ContextCompat.getColor(getContext(), colors[index]);
    }

    private void advance() {
        forward = !forward;

        if (forward) {
            // Pre-increment then modulo; with 7 colors, index 6 steps to 0.
            colorIndex = ++colorIndex % colors.length;
            nextColorIndex = ++nextColorIndex % colors.length;

            // Moves the start by 60 degrees every second repeat, wrapping at 360.
            baseAngle = (baseAngle + 2 * ARC_OFFSET) % 360f;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        float startAngle = globalAngle - baseAngle;
        float sweep = sweepAngle;

        if (forward) {
            // The ratio runs from 0 to 1 as the sweep goes 0 to 300, so the color fades from
            // colorIndex to nextColorIndex; the shrinking phase keeps the last color set here.
            final int color = blendColors(getColorAt(colorIndex), getColorAt(nextColorIndex), sweepAngle / (360f - 2 * ARC_OFFSET));
            this.paint.setColor(color);
            // The growing arc spans 30 to 330 degrees with its tail fixed at startAngle.
            sweep += ARC_OFFSET;

        } else {
            // While shrinking the head stays at startAngle + 330 and the tail moves up; sweep 0
            // gives a 330-degree arc and sweep 300 gives a 30-degree arc starting 300 degrees
            // later.
            startAngle += sweep;
            sweep = 360f - sweep - ARC_OFFSET;
        }
        canvas.drawArc(arcBounds, startAngle, sweep, false, this.paint);
    }

    public float getCurrentGlobalAngle() {
        return globalAngle;
    }

    public void setCurrentGlobalAngle(float globalAngle) {
        this.globalAngle = globalAngle;
        invalidate();
    }

    public Property<DefaultProgress, Float> angleProperty
            = new Property<DefaultProgress, Float>(Float.class, "angle") {
        @Override
        public Float get(DefaultProgress object) {
            return object.getCurrentGlobalAngle();
        }

        @Override
        public void set(DefaultProgress object, Float value) {
            object.setCurrentGlobalAngle(value);
        }
    };

    public float getCurrentSweepAngle() {
        return sweepAngle;
    }

    public void setCurrentSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public Property<DefaultProgress, Float> sweepProperty
            = new Property<DefaultProgress, Float>(Float.class, "arc") {
        @Override
        public Float get(DefaultProgress object) {
            return object.getCurrentSweepAngle();
        }

        @Override
        public void set(DefaultProgress object, Float value) {
            object.setCurrentSweepAngle(value);
        }
    };

    @Override
    public void onAttachedToWindow() {
        startAnimation();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Insets the bounds by half the stroke plus 0.5 px so the stroke fits in the view; e.g.
        // width 100 with a 6 px stroke gives left 3.5 and right 96.5.
        this.arcBounds.left = this.strokeWidth / 2f + 0.5f;
        this.arcBounds.right = width - this.strokeWidth / 2f - 0.5f;
        this.arcBounds.top = this.strokeWidth / 2f + 0.5f;
        this.arcBounds.bottom = height - this.strokeWidth / 2f - 0.5f;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Any non-VISIBLE state stops both animators; becoming visible again restarts them.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}
