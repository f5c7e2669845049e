/*
 * Turns a drawable into a bitmap, reusing its own bitmap when it wraps one and otherwise drawing
 * it onto a new ARGB_8888 canvas. That bitmap is then compressed into bytes in the chosen format.
 */
package com.syvitia.android.iggim.clean.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Drawables to bitmaps and to image bytes (app icons kept with the trash entries).
 */
public class ConvertUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // This is the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1 and get 1×1, since createBitmap rejects zero
        // or negative sizes.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Also changes the drawable's bounds for anyone else who draws it.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Null for a null drawable. */
    public static byte[] drawableToBytes(Drawable drawable, Bitmap.CompressFormat format) {
        if (drawable == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest; PNG, being lossless, ignores it.
        drawableToBitmap(drawable).compress(format, 100, out);
        return out.toByteArray();
    }
}
