/*
 * Image view that clips its drawing to a rounded rectangle with a separate radius for each corner.
 * In circle mode it instead draws a circular copy of a bitmap passed in through setSrcBitmap.
 * Corner radii come from XML attributes, where one overall radius fills any corner left at the
 * default, and they can be changed later through the setters. onLayout records the view size that
 * onDraw uses to build the clip path, so the rounded clip depends on layout having run.
 */
package com.syvitia.android.iggim.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.syvitia.android.iggim.R;

/**
 * desc:圆角图片设置
 */
public class CustomRoundAngleImageView extends AppCompatImageView {
    /**
     * Sentinel compared against each corner attribute: a corner whose value equals it, whether
     * omitted or set to 0 explicitly, takes the overall radius.
     */
    public int defaultRadius = 0;// 默认
    public int radius;// 圆角半径
    public int topLeftRadius;// 左上角圆角半径
    public int topRightRadius;// 右上角圆角半径
    public int bottomLeftRadius;// 左下角圆角半径
    public int bottomRightRadius;// 右下角圆角半径
    public Bitmap srcBitmap;
    /**
     * Set in onLayout(); stays 0 until the first layout.
     */
    public float viewWidth;// 用来存储控件的宽度
    public float viewHeight;// 用来存储控件的高度

    /**
     * When true, onDraw() skips the corner clip and draws the circular copy of srcBitmap instead.
     */
    public boolean circle;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        readAttributes(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * 读取属性值
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //关闭硬件加速
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //关闭硬件加速
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundAngleImageView);

        radius = typedArray.getDimensionPixelOffset(2, defaultRadius);
        topLeftRadius = typedArray.getDimensionPixelOffset(1, defaultRadius);
        topRightRadius = typedArray.getDimensionPixelOffset(4, defaultRadius);
        bottomRightRadius = typedArray.getDimensionPixelOffset(3, defaultRadius);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(0, defaultRadius);

        Log.e("", radius + " + radius");
        // Example: radius 16 with a top-left of 8 keeps 8 there and gives 16 to every other unset
        // corner; a top-left set to 0 also becomes 16.
        if (defaultRadius == topLeftRadius) {
            topLeftRadius = radius;
        }
        if (defaultRadius == topRightRadius) {
            topRightRadius = radius;
        }
        if (defaultRadius == bottomRightRadius) {
            bottomRightRadius = radius;
        }
        if (defaultRadius == bottomLeftRadius) {
            bottomLeftRadius = radius;
        }
        typedArray.recycle();
    }

    /**
     * 圆形
     */
    public Bitmap createRoundedBitmap() {

        // Returns null when no bitmap was set or when it has zero size.
        if (null != srcBitmap) {
            int viewWidth = srcBitmap.getWidth();
            int viewHeight = srcBitmap.getHeight();
            if (viewWidth > 0 && viewHeight > 0) {
                // The output is a square whose side is the shorter bitmap edge, so 200x120 gives
                // 120x120; the source is drawn from its top-left corner and the rest is cut off.
                int width = Math.min(viewWidth, viewHeight);

                // A new ARGB_8888 bitmap is allocated on every call, and onDraw() calls this on
                // each draw in circle mode.
                Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                clipCircle(canvas, width);

                Paint paint = new Paint();
                canvas.drawBitmap(srcBitmap, 0, 0, paint);

                return output;
            }
        }
        return null;
    }

    /**
     * 圆，圆心和半径都取左下角圆角半径
     */
    private void clipCircle(Canvas canvas, int width) {
        float circleRadius = bottomLeftRadius;

        Path path = new Path();
        // With bottomLeftRadius 20, the clip is a circle 40 pixels across touching the top and
        // left edges; with 0, nothing is drawn through it.
        path.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW);
        canvas.clipPath(path);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!circle) {
            // The corners must fit: the larger left radius plus the larger right radius must not
            // exceed the width, and the larger top plus the larger bottom must not exceed the
            // height. Example: TL 10, TR 20, BL 30, BR 5 needs 50 by 50, so a 40-wide view is
            // drawn unclipped.
            int num1 = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
            int num2 = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);
            if (viewWidth >= num1 && viewHeight >= num2) {
                // 画顶部
                Path path = new Path();
                // Each straight edge stops one radius short of the corner, and a quadratic curve
                // with the corner point as its control point rounds it.
                path.moveTo(topLeftRadius, 0);
                path.lineTo(viewWidth - topRightRadius, 0);
                path.quadTo(viewWidth, 0, viewWidth, topRightRadius);

                // 画右边
                path.lineTo(viewWidth, viewHeight - bottomRightRadius);
                path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);

                // 画底部
                path.lineTo(bottomLeftRadius, viewHeight);
                path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);

                // 画左边
                path.lineTo(0, topLeftRadius);
                path.quadTo(0, 0, topLeftRadius, 0);

                canvas.clipPath(path);
            }
            //最后调用父类的onDraw()方法继续进行图片的绘制
            super.onDraw(canvas);
        } else {
            //该方法一定要调用
            super.onDraw(canvas);
            // The normal image is drawn first, and the circular bitmap is painted over it at the
            // top-left.
            Bitmap bitmap = createRoundedBitmap();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, new Paint());
            }
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /**
     * The setters change only the field; the new value is used on the next draw.
     */
    public void setLeftTopRadius(int leftTopRadius) {
        topLeftRadius = leftTopRadius;
    }

    public void setRightTopRadius(int rightTopRadius) {
        topRightRadius = rightTopRadius;
    }

    public void setLeftBottomRadius(int leftBottomRadius) {
        bottomLeftRadius = leftBottomRadius;
    }

    public void setRightBottomRadius(int rightBottomRadius) {
        bottomRightRadius = rightBottomRadius;
    }
}
