package com.syvitia.app.common.utils.img;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.syvitia.common.MLog;

import java.io.File;

/**
 * Small bitmap helpers over ImgToolKit.
 */
public class BitmapUtil {

    public static final String TAG = "BitmapUtil";

    /**
     * Stretches the bitmap into a size x size square.
     */
    public static Bitmap scaleToSize(Bitmap bitmap, int size) {
        return ImgToolKit.resizeBitmap(bitmap, size, size);
    }

    /**
     * Flattens an icon into a bitmap drawable of its own size, so a cache holds pixels rather than
     * a live drawable. Null when there is nothing to draw.
     */
    public static Drawable processDrawable(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = ImgToolKit.drawableToBitmap(drawable);
            return new BitmapDrawable(Resources.getSystem(), bitmap);
        } catch (Throwable e) {
            MLog.logErrorWithTag(TAG, "processDrawable:" + e.getMessage());
            return null;
        }
    }

    public static Bitmap decodeResource(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError e) {
            MLog.logErrorWithTag(TAG, "decodeResource:" + e.getMessage());
            return null;
        }
    }

    /**
     * True when the file decodes as an image with a size.
     */
    public static boolean isValidImage(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
