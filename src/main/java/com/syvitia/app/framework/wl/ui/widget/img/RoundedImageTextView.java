/*
 * Renders a rounded-rectangle image view that shows either a bitmap or placeholder text on a
 * colored background, depending on the mode field. Every image setter passes through setDrawable,
 * which converts the drawable with toBitmap and hands it to setBitmap; setBitmap switches to
 * bitmap mode. loadImageOrText switches to text mode as a placeholder when no usable bitmap
 * matches the URL, then passes the URL to ImageLoader with this view as target. onSizeChanged must
 * run before drawing is meaningful, because it computes the radius, bounds and text metrics that
 * the shader and text layout read.
 */
package com.syvitia.app.framework.wl.ui.widget.img;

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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.syvitia.app.common.utils.imageloader.ImageLoader;
import com.syvitia.app.framework.wl.R;
import com.syvitia.common.DisplayUtil;

/**
 * 圆角图片文字视图
 * <p/>
 * <p>1.图片最大显示；
 * <p>2.无图片时显示占位文本；
 *
 */
public class RoundedImageTextView extends AppCompatImageView {
    // constants
    public static final int COLOR_DRAWABLE_SIZE = 1;
    public static final int NO_COLOR = -1;
    public static final int MODE_BITMAP = 0;
    public static final int MODE_TEXT = 1;
    public static final String EMPTY_TEXT = "";
    public static final float DEFAULT_TEXT_SIZE_RATIO = 0.5f;
    public static final int DEFAULT_RADIUS_DP = 12;
    public final String TAG = RoundedImageTextView.class.getSimpleName();
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public Bitmap bitmap;
    public BitmapShader shader;
    public Matrix matrix = new Matrix();
    public RectF bounds = new RectF();
    public Paint bitmapPaint = new Paint();
    public Paint textPaint;
    public Paint backgroundPaint;
    public Paint.FontMetrics fontMetrics;
    public float intrinsicWidth;
    public float intrinsicHeight;
    /**
     * 内容区域宽度和高度
     */
    public float contentWidth;
    public float contentHeight;
    /**
     * Half the smaller content side, set in onSizeChanged. It stays 0 until the first layout and
     * drives text size, text position and bitmap scaling.
     */
    public float radius;

    /**
     * -1 marks a radius not given in XML; init then replaces it with the 12dp default.
     */
    public int cornerRadius = -1;
    public int textColor = NO_COLOR;
    public int backgroundColorRes;
    public float textSizeRatio = DEFAULT_TEXT_SIZE_RATIO;
    public int textX;
    public int textY;
    /**
     * A new view starts in bitmap mode with no bitmap, so onDraw draws nothing until an image or
     * placeholder text is supplied.
     */
    public int mode = MODE_BITMAP;
    //显示内容
    public String text = EMPTY_TEXT;
    public String imageUrl;

    public RoundedImageTextView(Context context) {
        super(context);
        init();
    }

    public RoundedImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
        init();
    }

    public RoundedImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageTextView);
        if (a == null) {
            return;
        }

        // Only attributes present in the set are visited, so a missing cornerRadius leaves -1 for
        // init to resolve.
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.RoundedImageTextView_cornerRadius) {
                cornerRadius = a.getDimensionPixelSize(index, DisplayUtil.dpToPx(DEFAULT_RADIUS_DP));
            }
        }
        a.recycle();
    }

    private void init() {
        backgroundColorRes = R.color.O1;

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        // Runs after initAttributes in the XML constructors, so an explicit cornerRadius of 0 or
        // more is kept.
        if (cornerRadius < 0) {
            cornerRadius = DisplayUtil.dpToPx(DEFAULT_RADIUS_DP);
        }

        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void updatePaintColors() {
        if (backgroundColorRes != backgroundPaint.getColor()) {
            // backgroundColorRes holds a color resource id, which is resolved through
            // ContextCompat to give the paint its actual color.
            backgroundPaint.setColor(ContextCompat.getColor(getContext(), backgroundColorRes));
        }
        if (textColor != textPaint.getColor()) {
            textPaint.setColor(textColor);
        }
    }


    public int getBackgroundColorResId() {
        return backgroundColorRes;
    }

    private void updateTextSize() {
        // Text height is textSizeRatio of the diameter: with radius 40 and ratio 0.5, the size is
        // 40px.
        textPaint.setTextSize(textSizeRatio * radius * 2);
        fontMetrics = textPaint.getFontMetrics();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // There is no super.onDraw call, so these two paths replace the ImageView's own drawable
        // rendering.
        if (bitmap != null && mode == MODE_BITMAP) {
            drawBitmap(canvas);
        } else if (mode == MODE_TEXT) {
            drawTextMode(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentHeight = h - getPaddingTop() - getPaddingBottom();
        contentWidth = w - getPaddingLeft() - getPaddingRight();
        // Example with no padding, w=100 and h=80: contentWidth 100, contentHeight 80, radius 40,
        // textX 40, textY 0.5*2.7*40 = 54. textX centers the text on a circle of that radius at
        // the left edge, not on the full width.
        textX = (int) (getPaddingLeft() + (radius = (contentWidth < contentHeight ? (contentWidth / 2.0f) : (contentHeight / 2.0f))));
        textY = (int) (getPaddingTop() + textSizeRatio * 2.7 * radius);
        // Both the bitmap and text paths fill this padded rectangle with the same corner radius.
        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        updateTextSize();
    }

    private void drawBitmap(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        drawBitmapRounded(canvas, bitmap);
    }

    private void drawBitmapRounded(Canvas canvas, Bitmap bitmap) {
        // The shader is rebuilt on every draw from the current radius and padding, so a size
        // change needs no extra step.
        updateShader(bitmap, true);
        bitmapPaint.setShader(shader);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bitmapPaint);
    }

    private void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // A null bitmap is ignored and the previous content stays. Re-setting the bitmap already
        // shown skips a redraw.
        if (mode == MODE_BITMAP && bitmap == this.bitmap) {
            return;
        } else {
            this.bitmap = bitmap;
            this.mode = MODE_BITMAP;
            invalidate();
        }
    }

    private void updateShader(Bitmap bitmap, boolean fillMode) {
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        matrix.reset();

        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        if (!fillMode) {
            matrix.postTranslate(-(bitmapWidth * 1 / 2 - radius - getPaddingLeft()), -(bitmapHeight * 1 / 2 - radius - getPaddingTop()));
        } else {
            int length = Math.min(bitmapWidth, bitmapHeight);
            // The shorter side is scaled to the diameter and the longer side is centered. Example:
            // a 200x100 bitmap with radius 40 and no padding gets scale 0.8, becomes 160x80 and
            // shifts left by 160/2 - 40 = 40, so its middle 80px show.
            float scale = radius * 2 / length;
            matrix.setScale(scale, scale);
            if (bitmapWidth > bitmapHeight) {
                matrix.postTranslate(-(bitmapWidth * scale / 2 - radius - getPaddingLeft()), getPaddingTop());
            } else {
                matrix.postTranslate(getPaddingLeft(), -(bitmapHeight * scale / 2 - radius - getPaddingTop()));
            }
        }
        shader.setLocalMatrix(matrix);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // The drawable's own bitmap is returned directly rather than rendered again.
        if (drawable instanceof BitmapDrawable) {
            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable is rendered to one pixel, and the shader's CLAMP tiling spreads
                // that pixel over the whole area.
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                // A drawable with no intrinsic size reports -1, which makes createBitmap throw.
                // The catch turns that into null, which setBitmap ignores.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            intrinsicWidth = canvas.getWidth();
            intrinsicHeight = canvas.getHeight();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void drawTextMode(Canvas canvas) {
        updatePaintColors();
        // The background is filled first so the centered text draws on top of it. Empty text
        // leaves only the background.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        backgroundPaint.setTextAlign(Paint.Align.CENTER);
        if (TextUtils.isEmpty(text) == false) {
            canvas.drawText(text, 0, text.length(), textX, textY, textPaint);
        }
    }

    public void setDrawable(Drawable drawable) {
        setBitmap(toBitmap(drawable));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // API 21 and later use Context.getDrawable; older versions fall back to
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = getContext().getDrawable(resId);
            setDrawable(drawable);
        } else {
            setDrawable(getContext().getResources().getDrawable(resId));
        }
    }

    /**
     * Takes a color resource id, not a color value. It resolves the id and redraws only when the
     * resolved color changes.
     */
    public void setTextColor(@ColorRes int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        if (textColor != color) {
            textColor = color;
            textPaint.setColor(textColor);
            invalidate();
        }
    }

    public void loadImage(String url) {
        // Passing 0 for the background keeps the current background resource.
        loadImageOrText(url, null, 0);
    }

    public void loadImageOrText(String url, String text) {
        loadImageOrText(url, text, 0);
    }

    public void loadImageOrText(String url, String text, Integer bgResId) {
        // A null or 0 id keeps the existing background resource.
        if (bgResId != null && bgResId != 0) {
            this.backgroundColorRes = bgResId;
        }

        // 无地址、无可用图片或地址变化时先显示占位文本
        if (TextUtils.isEmpty(url)
                || bitmap == null || bitmap.isRecycled()
                || (bitmap != null && !equalsOrBothEmpty(url, imageUrl))) {
            // A null text becomes the empty string, so only the background shows as placeholder.
            if (text == null) {
                this.text = EMPTY_TEXT;
            } else {
                this.text = text;
            }
            this.mode = MODE_TEXT;
            invalidate();
        }

        // imageUrl is stored only after the check above, so during that check it still held the
        // previous URL when deciding whether the URL changed.
        this.imageUrl = url;

        // A load is requested on every call with a non-empty URL, even when the URL matches the
        // current one.
        if (!TextUtils.isEmpty(imageUrl)) {
            new ImageLoader.Builder(getContext())
                    .url(imageUrl)
                    .build()
                    .into(this);
        }
    }

    /**
     * Treats null and "" as the same value; two non-empty strings are compared with equals.
     */
    private boolean equalsOrBothEmpty(String s1, String s2) {
        if (TextUtils.isEmpty(s1)) {
            return TextUtils.isEmpty(s2);
        } else {
            if (TextUtils.isEmpty(s2)) {
                return false;
            }
            return s1.equals(s2);
        }
    }

}
