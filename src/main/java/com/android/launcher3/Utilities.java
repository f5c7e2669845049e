/*
 * Static helpers for the launcher: SDK level flags read once when the class loads, clamping of
 * values, the launcher's two private preference files, and conversion of icons between drawables,
 * square bitmaps and PNG bytes. flattenBitmap and unflattenBitmap form a round trip, with
 * ShortcutInfo storing icons through flattenBitmap.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Small helpers shared by the launcher.
 */
public final class Utilities {

    public static final boolean ATLEAST_LOLLIPOP_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean ATLEAST_NOUGAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    public static final String SHARED_PREFERENCES_KEY = "com.android.launcher3.prefs";
    public static final String DEVICE_PREFERENCES_KEY = "com.android.launcher3.device.prefs";

    /**
     * A private constructor, because the class has only static members.
     */
    private Utilities() {
    }

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Clamps by taking the min and then the max; for example, 12 in [0, 10] gives min(12, 10) = 10
     * and then max(0, 10) = 10. If lowerBound is above upperBound, the result is lowerBound.
     */
    public static float boundToRange(float value, float lowerBound, float upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    /**
     * The same clamp for ints, with the same lower-bound-wins rule when the bounds are crossed.
     */
    public static int boundToRange(int value, int lowerBound, int upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /** Preferences that belong to this device and are not backed up. */
    public static SharedPreferences getDevicePrefs(Context context) {
        return context.getSharedPreferences(DEVICE_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /** The drawable drawn into a square bitmap of the given size. */
    public static Bitmap createIconBitmap(Drawable icon, int size) {
        // When the bitmap is already size by size, the drawable's own bitmap is returned rather
        // than a copy, and any other size is scaled with filtering.
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) icon).getBitmap();
            if (b.getWidth() == size && b.getHeight() == size) {
                return b;
            }
            return Bitmap.createScaledBitmap(b, size, size, true);
        }
        // Other drawables are drawn into a new ARGB_8888 bitmap, so a null icon gives a fully
        // transparent bitmap of the requested size.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (icon != null) {
            Canvas canvas = new Canvas(bitmap);
            // Setting the bounds makes the drawable fill exactly size by size pixels.
            icon.setBounds(0, 0, size, size);
            icon.draw(canvas);
        }
        return bitmap;
    }

    public static byte[] flattenBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap unflattenBitmap(byte[] data) {
        // Null data gives null; otherwise BitmapFactory decodes the bytes and returns null if they
        // cannot be decoded.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
