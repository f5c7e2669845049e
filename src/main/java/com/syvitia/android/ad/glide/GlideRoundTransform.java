/*
 * Glide bitmap transformation that center-crops an image to the requested size and then paints it
 * through a rounded rectangle. The corner radius is fixed in the constructor. equals, hashCode,
 * getId and updateDiskCacheKey are all derived from that radius, so Glide caches and reuses
 * results separately for each radius.
 */
package com.syvitia.android.ad.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Mixed into both hashCode and the disk cache key, so changing it changes every cached key for
     * this transformation.
     */
    public static final String ID = "com.bumptech.glide.load.resource.bitmap.GlideRoundTransform";
    public static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    public float radius = 0f;

    public GlideRoundTransform(Context context, int dp) {
        // Converts dp to pixels with the system display density; for example, 8 dp at density 2.75
        // gives a radius of 22 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override public Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth,
            int outHeight) {
        // Cropping first makes the source exactly outWidth by outHeight, so the rounded rectangle
        // drawn next covers the whole output.
        return roundCrop(bitmapPool, TransformationUtils.centerCrop(bitmapPool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        try {
            // Reuses a pooled ARGB_8888 bitmap of the same size when one is available, and creates
            // a new one only when the pool returns null.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP shading paints the source pixels only where the rounded rectangle is filled,
            // so the corner areas outside it receive no source pixels.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String getId() {
        // The radius is rounded, so radii of 7.6 and 8.4 both produce the same id ending in 8.
        return GlideRoundTransform.class.getName() + Math.round(radius);
    }

    @Override public boolean equals(Object o) {
        return o instanceof GlideRoundTransform &&
                (radius == ((GlideRoundTransform) o).radius);
    }

    @Override public int hashCode() {
        // Combines the ID hash with the radius, which keeps it consistent with equals.
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // Writes the radius as four big-endian float bytes after the ID bytes, so two different
        // radii always give two different disk cache keys.
        byte[] radiusData = ByteBuffer.allocate(4).putFloat(radius).array();
        messageDigest.update(radiusData);
    }
}
