/*
 * Wraps icon bitmaps in FastBitmapDrawables through one shared factory, created lazily under the
 * class lock on the first get; the context is not kept. A null info leaves the icon enabled.
 */
package com.android.launcher3.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.ItemInfo;

/**
 * Makes the drawables for item icons.
 */
public class DrawableFactory {

    private static DrawableFactory sInstance;

    public static synchronized DrawableFactory get(Context context) {
        if (sInstance == null) {
            sInstance = new DrawableFactory();
        }
        return sInstance;
    }

    public FastBitmapDrawable newIcon(Bitmap icon, ItemInfo info) {
        FastBitmapDrawable drawable = new FastBitmapDrawable(icon);
        drawable.setIsDisabled(info != null && info.isDisabled());
        return drawable;
    }
}
