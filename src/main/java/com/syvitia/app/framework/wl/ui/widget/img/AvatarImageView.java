package com.syvitia.app.framework.wl.ui.widget.img;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.syvitia.app.common.utils.imageloader.ImageLoader;
import com.syvitia.app.framework.wl.R;
import com.syvitia.common.DisplayUtil;

/**
 * Draws either the bitmap, clipped to a rounded rect, or a placeholder: a filled rounded rect with
 * up to four characters of text. Four characters are split into two lines of two.
 */
public class AvatarImageView extends AppCompatImageView {

    public final String tag = AvatarImageView.class.getSimpleName();

    /**
     * Always true, so init always starts backgroundColor as a color resource id. updateColors
     * resolves that id unless colorIsRaw is set.
     */
    public final static boolean ENABLE_DEBUG = true;

    public static final int STATE_IMAGE = 0;
    public static final int STATE_TEXT = 1;

    public static final String EMPTY_TEXT = "";

    public static final float DEFAULT_TEXT_SCALE = 0.5F;
    public static final int UNSET = -1;
    public static final int MODE_DEFAULT = 1;

    /** 默认圆角像素 */
    public static final int DEFAULT_RADIUS_DP = 12;

    public static final float DEFAULT_TEXT_SPACING = 2.7F;

    /**
     * Just a quick reference to the original passed Bitmap
     */
    public Bitmap bitmap;

    /**
     * The rectangle in form of a RectF corresponding to the Bitmap we use in canvas operations
     */
    public RectF boundsRect = new RectF();

    /**
     * The first text line y-axis
     */
    public int firstLineY;

    /**
     * The second text line y-axis
     */
    public int secondLineY;

    /**
     * The x-axis value of the position for the text
     */
    public int textX;

    public float contentHeight;

    public float contentWidth;

    /**
     * The factor we need to multiply to reach the correct text position for the first line
     */
    public float firstLineFactor;

    /**
     * The factor we need to multiply to reach the correct text position for the second line
     */
    public float secondLineFactor;

    /**
     * The width of the Bitmap
     */
    public float intrinsicWidth;

    /**
     * The height of the Bitmap
     */
    public float intrinsicHeight;

    /**
     * The radius of the AvatarImageView
     */
    public float radius;

    /**
     * The key of the current image
     */
    public String imageKey;

    /**
     * The url for the image to be loaded
     */
    public String imageUrl;

    /**
     * UNSET until set from XML or by init. Each draw overwrites it with half the view height,
     * giving fully rounded ends, which is a circle for a square view.
     */
    public int cornerRadius = UNSET;
    /**
     * The drawing mode for the AvatarImageView - default mode
     */
    public int displayMode = STATE_IMAGE;

    /**
     * The background color for the view
     */
    public int backgroundColor = 0;

    /**
     * Always a resolved color int, unlike backgroundColor, which may be a resource id or a raw
     * color.
     */
    public int textColor = Color.WHITE;

    /**
     * The AvatarImageView text a.k.a. initials
     */
    public String text = EMPTY_TEXT;

    /**
     * Boolean that defines if the color generation is enabled
     */
    public boolean colorEnabled = true;

    /**
     * Boolean that defines if the passed color is actually a color resource from the R.color... or an actual color
     * int value
     */
    public boolean colorIsRaw = false;

    /**
     * The scale of the text compared to the diameter of the Avatar
     */
    public float textScale = DEFAULT_TEXT_SCALE;

    /**
     * The paint used for drawing out the text and the background
     */
    public Paint textPaint, backgroundPaint, bitmapPaint = new Paint();

    /**
     * The matrix object used to transform the Bitmap
     */
    public Matrix matrix = new Matrix();

    /**
     * The shader necessary for the Bitmap drawing
     */
    public BitmapShader shader;

    /**
     * Refreshed by updateTextSize whenever the text size is recomputed.
     */
    public Paint.FontMetrics fontMetrics;

    public final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public AvatarImageView(final Context context) {
        super(context);
        init();
    }

    public AvatarImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init, so init only applies the dp default when XML left
        // cornerRadius negative.
        readAttributes(context, attrs);
        init();
    }

    public AvatarImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {

        if (null == attrs) {
            return; // no predefined attributes -> shortcut
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView);
        if (null == a) return;

        final int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            final int attr = a.getIndex(i);
            if (attr == R.styleable.AvatarImageView_cornerRadius) {
                cornerRadius = a.getDimensionPixelSize(attr, DisplayUtil.dpToPx(DEFAULT_RADIUS_DP));
            }
        }

        // A TypedArray must be recycled after use.
        a.recycle();
    }

    /**
     * Draws out the Bitmap if there is one
     * @param canvas
     */
    private void drawBitmap(@NonNull final Canvas canvas) {
        if (null == bitmap) {
            return; // nothing to do here
        }

        drawAvatar(canvas, bitmap);
    }

    private void init() {
        if (ENABLE_DEBUG) {
            backgroundColor = R.color.avatar_default_background;
        }

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        // A negative value means no cornerRadius attribute was given.
        if (cornerRadius < 0) {
            cornerRadius = DisplayUtil.dpToPx(DEFAULT_RADIUS_DP);
        }

        // onDraw does not call super, so the scale type does not place the bitmap. updateShader
        // does its own centre crop.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Sync'n the AvatarImageView colors (background and text) with the stored color values
     */
    private void updateColors() {
        // getColor throws for an unknown resource id. The exception is logged and the paint keeps
        // its previous color.
        try {
            if (backgroundColor != backgroundPaint.getColor()) {
                if (colorIsRaw) {
                    backgroundPaint.setColor(backgroundColor);
                } else {
                    backgroundPaint.setColor(ContextCompat.getColor(getContext(), backgroundColor));
                }
            }

            if (textColor != textPaint.getColor()) {
                textPaint.setColor(textColor);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTextSize() {
        // Text size is a fraction of the diameter. With radius 40 and scale 0.5, the text is 40
        // px.
        textPaint.setTextSize(textScale * 2.0F * radius);
        fontMetrics = textPaint.getFontMetrics();
    }

    /**
     * The main entry point for the Avatar view
     * @param bitmap The Bitmap convertable object
     */
    private void setBitmap(@Nullable final Bitmap bitmap) {

        if (null == bitmap) {
            return; // we really can't do much with a null bitmap :-)
        }

        // Repaints only when leaving text mode or when a different bitmap instance arrives. The
        // same bitmap in image mode is a no-op.
        if (STATE_IMAGE != displayMode || (null != bitmap && bitmap != this.bitmap)) {
            this.bitmap = bitmap;
            this.displayMode = STATE_IMAGE;

            invalidate(); // will eventually call onDraw()
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // In image mode with no bitmap yet, onDraw draws nothing.
        if (null != bitmap && STATE_IMAGE == displayMode) {
            drawBitmap(canvas);

        } else if (STATE_TEXT == displayMode) {
            drawPlaceholder(canvas);
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radius, text positions and bounds all depend on the size, so they are recomputed here.
        updateLayout(w, h);
    }

    /**
     * Sets the Avatar with the default background color
     * @param name the image key
     */
    public void setAvatar(@NonNull final String name) {
        setAvatarWithOptions(name, null, 0, false, true);
    }

    /**
     * The main entry point for the Avatar view however this methods takes an Drawable instead of a Bitmap
     * @param drawable The Bitmap convertable object
     */
    public void setDrawable(@Nullable final Drawable drawable) {
        // A null or unconvertible drawable leaves the current bitmap and mode unchanged.
        final Bitmap bitmap = toBitmap(drawable);
        if (null != bitmap) {
            setBitmap(bitmap);
        }
    }

    @Override
    public void setImageBitmap(@NonNull final Bitmap bm) {
        // Routed through setDrawable so toBitmap records the intrinsic size.
        setDrawable(new BitmapDrawable(bm));
    }

    @Override
    public void setImageDrawable(@NonNull final Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public void setImageResource(final int resId) {
        // Context.getDrawable(int) exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setDrawable(getContext().getDrawable(resId));
        } else {
            setDrawable(getContext().getResources().getDrawable(resId));
        }
    }

    public void setTextColor(final int color) {
        // The argument is a color resource id, not a color int.
        final int textColor = ContextCompat.getColor(getContext(), color);
        if(this.textColor != textColor) {
            this.textColor = textColor;
            textPaint.setColor(this.textColor);
            invalidate();
        }
    }

    private void updateLayout(final int w, final int h) {

        // Text length picks the scale and line factors. Empty text keeps the previous values.
        // secondLineFactor is set only for four characters, the only case that reads secondLineY.
        if (!TextUtils.isEmpty(text)) {
            if (text.length() == 2) {
                textScale = 0.3F;
                firstLineFactor = 4.1F;

            } else if (text.length() == 3) {
                textScale = 0.27F;
                firstLineFactor = 4.5F;

            } else if (text.length() == 4) {
                textScale = 0.3F;
                firstLineFactor = 2.9F;
                secondLineFactor = 5.3F;

            } else {
                textScale = DEFAULT_TEXT_SCALE;
                firstLineFactor = DEFAULT_TEXT_SPACING;
            }
        }

        contentHeight = h - getPaddingTop() - getPaddingBottom();
        contentWidth = w - getPaddingLeft() - getPaddingRight();
        // Half the shorter content side. For 100x80 content the radius is 40.
        radius = contentWidth < contentHeight ? (contentWidth / 2.0f) : (contentHeight/ 2.0f);
        // This is the centre of a circle of this radius that starts at the left padding. textPaint
        // is centre-aligned on it.
        textX = (int)(getPaddingLeft() + radius);
        // This is a baseline. With radius 40 and two characters it is 4.1*0.3*40 = 49.2, truncated
        // to 49, plus padding. Four characters give 34 and 63.
        firstLineY = (int)(getPaddingTop() + firstLineFactor * textScale * radius);
        secondLineY = (int)(getPaddingTop() + textScale * secondLineFactor * radius);

        // the rectangle to be used for the Shader drawing
        boundsRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(),
            h - getPaddingBottom());

        // update the text size according to the view size
        updateTextSize();
    }

    /**
     * Updates the shader with the current Bitmap
     * @param bitmap
     * @param fillCanvas
     */
    private void updateShader(@NonNull final Bitmap bitmap, final boolean fillCanvas) {
        // CLAMP repeats edge pixels wherever the bitmap does not reach the bounds.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        matrix.reset();

        int xLocal = bitmap.getWidth();
        int yLocal = bitmap.getHeight();

        if (fillCanvas) {
            // Scales the shorter side to the diameter, then centres the longer side. A 200x100
            // bitmap with radius 40 scales by 0.8 to 160x80 and is shifted left 40 px, less the
            // left padding.
            int size = Math.min(xLocal, yLocal);
            float scale = (radius * 2.0f) / size;
            matrix.setScale(scale, scale);

            /**
             * Move the bitmap to center of the canvas
             */
            if (xLocal > yLocal) {
                matrix.postTranslate(-((xLocal * scale / 2) - radius - getPaddingLeft()), getPaddingTop());
            } else {
                int drawX = 0;
                if (yLocal > xLocal) {
                    drawX = yLocal - xLocal;
                }
                matrix.postTranslate(getPaddingLeft(), -((yLocal * scale / 2) - radius - getPaddingTop()));
            }
        } else {
            // MODE_DEFAULT is 1, so this halves the size and centres the bitmap unscaled.
            xLocal = xLocal * MODE_DEFAULT / 2;
            yLocal = yLocal * MODE_DEFAULT / 2;
            matrix.postTranslate(-(xLocal - radius - getPaddingLeft()), -(yLocal - radius - getPaddingTop()));
        }

        shader.setLocalMatrix(matrix);
    }

    /**
     * Draws out the avatar (Bitmap)
     * @param canvas the canvas
     * @param bitmap the Bitmap
     */
    private void drawAvatar(@NonNull final Canvas canvas, @NonNull final Bitmap bitmap) {
        // The shader and matrix are rebuilt on every draw, so they follow the current radius and
        // padding.
        updateShader(bitmap, true); // fill the canvas
        bitmapPaint.setShader(shader);

        cornerRadius = getHeight() / 2;
        canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, bitmapPaint);
    }

    /**
     * Draws out a placeholder for the fallback case
     * @param canvas the canvas
     */
    private void drawPlaceholder(@NonNull final Canvas canvas) {

        updateColors();

        cornerRadius = getHeight() / 2;
        canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, backgroundPaint);

        backgroundPaint.setTextAlign(Paint.Align.CENTER);

        if (!TextUtils.isEmpty(text)) {
            // Exactly four characters are drawn as two lines of two. Other lengths, including
            // longer text from setText, go on one line.
            if (text.length() == 4) {
                canvas.drawText(text.substring(0, 2), 0, 2, textX, firstLineY, textPaint);
                canvas.drawText(text.substring(2, 4), 0, 2, textX, secondLineY, textPaint);

            } else {
                canvas.drawText(text, 0, text.length(), textX, firstLineY, textPaint);
            }
        }
    }

    /**
     * Convenience method to convert a Drawable to a Bitmap (common use cases out there)
     *
     * @param drawable The Drawable instance
     * @return the Bitmap
     */
    private Bitmap toBitmap(@Nullable final Drawable drawable) {
        if (null == drawable) {
            return null; // nothing to do here
        }

        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;

            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();

            bitmap = bitmapDrawable.getBitmap();

        } else {
            try {

                if (drawable instanceof ColorDrawable) {
                    // A ColorDrawable has no intrinsic size, so it is drawn into 1x1. The CLAMP
                    // shader then fills the whole shape with that color.
                    bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                } else {
                    // An intrinsic size of -1 makes createBitmap throw. The catch then returns
                    // null.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);

                intrinsicWidth = canvas.getWidth();
                intrinsicHeight = canvas.getHeight();

            } catch (final Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }

        return bitmap;
    }

    public int setAvatarWithColorRes(@NonNull final String name, final int colorRes, @Nullable final String text) {
        int bColorRes = colorRes;

        // 0 and -1 both mean no color and map to the default resource. The id actually used is
        // returned.
        if (0 == colorRes || -1 == colorRes) {
            bColorRes = R.color.avatar_default_background;
        }

        setAvatarWithOptions(name, text, bColorRes, false, true);
        return bColorRes;
    }

    public void setAvatarWithHexColor(@NonNull final String name, @Nullable final String hexColor,
                                      @Nullable final String text) {
        if (TextUtils.isEmpty(hexColor)) {
            setAvatarWithColorRes(name, 0, text);
            return;
        }

        int color;
        // a parsed color is a raw color int, the fallback is a color resource
        boolean isRawColor = true;

        try {
            // parseColor throws on an unrecognised format. The fallback is a resource id, hence
            // isRawColor = false.
            color = Color.parseColor(hexColor);
        } catch (final Exception e) {
            color = R.color.avatar_default_background;
            isRawColor = false;
            e.printStackTrace();
        }

        setAvatarWithOptions(name, text, color, isRawColor, true);
    }

    public void setAvatarCached(@NonNull final String url, final boolean colorEnabled) {
        applyAvatar(url, url, null, 0, false, colorEnabled);
    }

    public void setAvatarWithText(@NonNull final String imageKey, @Nullable final String text) {
        setAvatarWithOptions(imageKey, text, 0, false, true);
    }

    public void setAvatarWithTextCached(@NonNull final String url, final String text, boolean colorEnabled) {
        applyAvatar(url, url, text, 0, false, colorEnabled);
    }

    /**
     * i may be null. applyAvatar treats null and 0 as the default color.
     */
    public void setAvatarWithTextAndColor(String url, @NonNull final String imageKey, final String text, Integer i) {
        applyAvatar(url, imageKey, text, i, false, true);
    }

    public void setAvatarWithColor(@NonNull final String name, @Nullable final String text, Integer i) {
        setAvatarWithOptions(name, text, i, false, true);
    }

    public void setAvatarWithColorCached(@NonNull final String url, final String text, Integer i, boolean colorEnabled) {
        applyAvatar(url, url, text, i, false, colorEnabled);
    }

    public void setAvatarWithOptions(@NonNull final String imageKey, @Nullable final String text,
                                     @Nullable final Integer backgroundColor, final boolean colorIsRaw, final boolean colorEnabled) {
        applyAvatar(null, imageKey, text, backgroundColor, colorIsRaw, colorEnabled);
    }

    /**
     * The main entry point for the Avatar view
     * @param url the URL
     * @param name the image key
     * @param text the optional text for the Avatar
     * @param backgroundColor the background color
     * @param colorIsRaw boolean flag defining if the passed {@code backgroundColor} is actually a color resource or a color in raw
     * int value
     */
    public void applyAvatar(@Nullable final String url,
                            @NonNull final String name,
                            @Nullable final String text,
                            @Nullable final Integer backgroundColor,
                            final boolean colorIsRaw,
                            final boolean colorEnabled) {

        this.colorEnabled = colorEnabled;
        this.colorIsRaw = colorIsRaw;

        // With color disabled, the default resource is used whatever color was passed.
        if (!colorEnabled) {
            this.backgroundColor = R.color.avatar_default_background;
        } else if (null == backgroundColor || 0 == backgroundColor) {
            this.backgroundColor = R.color.avatar_default_background;
        } else {
            this.backgroundColor = backgroundColor;
        }

        String localText;

        // Text is cut to at most four characters.
        if (!TextUtils.isEmpty(text) && text.length() >= 4) {
            localText = text.substring(0, 4);
        } else {
            localText = text;
        }

        if (localText == null) {
            this.text = EMPTY_TEXT;
        } else {
            this.text = localText;
        }

        // Before the first layout the size is 0. onSizeChanged recomputes the layout once the real
        // size is known.
        if (!TextUtils.isEmpty(this.text)) {
            updateLayout(getWidth(), getHeight());
        }

        // Shows the placeholder when there is no key, no live bitmap, or a new key. The same key
        // with a live bitmap keeps the image while reloading.
        if (TextUtils.isEmpty(name) || null == bitmap || bitmap.isRecycled() || (null != bitmap && !name.equals(this.imageKey))) {
            displayMode = STATE_TEXT;
            invalidate();
        }

        // Must come after the comparison above, which reads the old key.
        this.imageKey = name;
        this.imageUrl = url;

        // & finally load the new Bitmap
        if (!TextUtils.isEmpty(this.imageKey)) {
            // Loads only when a key is set. setAvatarWithTextAndColor and the cached setters
            // pass a non-null url.
            new ImageLoader.Builder(getContext()).url(url).build().into(this);
        }
    }

    /**
     * Unlike applyAvatar, this does not truncate the text. Positions are recomputed from the
     * current size.
     */
    public void setText(final String text) {
        if (text == null) {
            this.text = EMPTY_TEXT;
        } else {
            this.text = text;
        }
        updateLayout(getWidth(), getHeight());
        displayMode = STATE_TEXT;
        invalidate();
    }
}
