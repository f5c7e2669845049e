/*
 * Static bitmap helpers that decode image files, scale, rotate, mirror, round, blur and compose
 * bitmaps into square grids, and write them out as JPEG or PNG. Most decoders make two passes: a
 * bounds-only pass fills outWidth/outHeight in an Options object, one of the sample-size
 * calculators turns those into inSampleSize, and a second pass decodes the pixels. Most save paths
 * funnel into compressAndSave. The quality-searching methods compressToTargetSize and
 * saveCompressedWithQuality choose a quality and may cap the long side with computeFitSize before
 * calling it. The only mutable shared state is DEFAULT_QUALITY. Callers mostly own recycling: many
 * methods return a new bitmap and leave the input alone, while a few recycle inputs or
 * intermediates themselves.
 */
package com.syvitia.app.common.utils.img;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;

import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.IOUtil;
import com.syvitia.common.MLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 图片相关
 */
public class ImgToolKit {
    public static final String TAG = "ImgToolKit";
    /**
     * Rotation angles in degrees, for callers' convenience; the rotating methods here take plain
     * int or float angles.
     */
    public static final int ROTATE_0 = 0;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;
    /**
     * JPEG quality levels on Bitmap.compress's 0-100 scale; compressToTargetSize also uses
     * QUALITY_MEDIUM as the base it adds 5 or 10 to when picking a starting quality.
     */
    public static final int QUALITY_MEDIUM = 80;
    public static final int QUALITY_HIGH = 95;
    /**
     * Not final, so any caller can change it; saveCompressedWithQuality reads it on every call as
     * its starting quality before its size-based overrides.
     */
    public static int DEFAULT_QUALITY = 88;

    /**
     * 保存jpeg文件，质量为{@link ImgToolKit#QUALITY_HIGH}.
     *
     * @param bmp       要保存的bitmap.
     * @param save_path 要保存路径.
     * @return 是否保存成功.
     */
    public static boolean saveJpeg(Bitmap bmp, String save_path) {
        if ((bmp == null) || TextUtils.isEmpty(save_path)) {
            return false;
        }
        return compressAndSave(CompressFormat.JPEG, bmp, save_path,
                QUALITY_HIGH, false);
    }

    /**
     * Same as saveJpeg, except compressAndSave recycles bmp in its finally block, so bmp is
     * unusable afterwards even when the write fails; a null bitmap or empty path returns false
     * before any recycle happens.
     */
    public static boolean saveJpegAndRecycle(Bitmap bmp, String save_path) {
        return compressAndSave(CompressFormat.JPEG, bmp, save_path,
                QUALITY_HIGH, true);
    }

    /**
     * 保存png文件，质量为100.
     *
     * @param bmp       要保存的bitmap.
     * @param save_path 要保存的路径.
     * @return 是否保存成功.
     */
    public static boolean savePng(Bitmap bmp, String save_path) {
        if ((bmp == null) || TextUtils.isEmpty(save_path)) {
            return false;
        }
        // PNG is lossless, so Bitmap.compress ignores the quality value of 100 here.
        return compressAndSave(CompressFormat.PNG, bmp, save_path,
                100, false);
    }

    /**
     * 按照屏幕大小拉伸bitmap
     *
     * @param bmp 要缩放的bitmap
     * @return 缩放后的bitmap，当返回的bitmap和bmp不一致时，bmp需要调用bmp.recycle()回收内存.
     */
    public static Bitmap scaleToScreen(Bitmap bmp) {
        if ((bmp == null) || bmp.isRecycled()) {
            return null;
        }
        int width, height;
        // For a portrait bitmap the ratio is screen height over bitmap height, otherwise screen
        // width over bitmap width; e.g. a 1000x2000 bitmap with getScreenHeight 1920 gives 0.96
        // and a 960x1920 result.
        if (bmp.getHeight() > bmp.getWidth()) {
            width = DisplayUtil.getScreenHeight();
            height = bmp.getHeight();
        } else {
            width = DisplayUtil.getScreenWidth();
            height = bmp.getWidth();
        }
        // Multiplying by 1.0 forces floating-point division; integer division would truncate
        // 1920/2000 to 0.
        double ratio = (width * 1.0) / (height * 1.0);
        // scaleBitmap returns null both for a bad input and for a caught failure, so callers
        // cannot tell the two apart.
        return scaleBitmap(bmp, (float) ratio);
    }

    /**
     * 按照长边为基准拉伸bitmap.
     *
     * @param bmp  要缩放的bitmap.
     * @param long_size 缩放后长边的长度.
     * @return 缩放后的bitmap，当返回的bitmap和bmp不一致时，bmp需要调用bmp.recycle()回收内存.
     */
    public static Bitmap scaleToLongSide(Bitmap bmp, int long_size) {
        if (null == bmp) {
            return null;
        }
        if (bmp.isRecycled()) {
            return null;
        }
        // long_size becomes the new long edge, and the short edge is scaled with integer division,
        // e.g. 4000x3000 to 1000 gives 1000*3000/4000 = 750. The result is larger than bmp when
        // long_size exceeds the current long side.
        int width = long_size;
        int max = (bmp.getWidth() > bmp.getHeight()) ? bmp.getWidth() : bmp.getHeight();
        int min = (bmp.getWidth() < bmp.getHeight()) ? bmp.getWidth()
                : bmp.getHeight();
        int height = width * min / max;
        // Landscape keeps (width, height); portrait and square inputs swap them so long_size lands
        // on the height.
        if (bmp.getWidth() > bmp.getHeight()) {
            return Bitmap.createScaledBitmap(bmp, width, height, true);
        } else {
            return Bitmap.createScaledBitmap(bmp, height, width, true);
        }
    }

    /**
     * 按照指定的宽和高拉伸原图bitmap,并保存该bitmap.
     *
     * @param bmp  要缩放的bitmap.
     * @param path 拉伸后的bitmap的保存路径.
     * @param dstW 目标宽度.
     * @param dstH 目标高度.
     * @return 拉伸后的bitmap是否保存成功.
     */
    public static boolean saveScaled(Bitmap bmp, String path, int dstW, int dstH) {
        if ((bmp == null) || TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // savePng's boolean is ignored. If createScaledBitmap throws OutOfMemoryError,
            // compressAndSave never runs, so a file already at path is not deleted and the check
            // below still reports true.
            savePng(Bitmap.createScaledBitmap(bmp, dstW, dstH, true), path);
        } catch (OutOfMemoryError ex) {
            // 内存不足时不保存，结果由文件是否存在决定
        }
        return IOUtil.fileExistsByPath(path);
    }

    /**
     * 按照指定的旋转角度rotation对图片进行旋转.
     *
     * @param path     图片路径.
     * @param rotation 旋转角度.
     * @return 旋转后的bitmap.
     */
    public static Bitmap decodeFileRotated(String path, int rotation) {
        try {
            Options opts = new Options();
            // A 32 KB scratch buffer for the decoder; the same Options object carries it into both
            // passes.
            opts.inTempStorage = new byte[32 * 1024];
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, opts);

            // Any side strictly above 4000 halves both dimensions, e.g. 4032x3024 decodes as
            // 2016x1512, while 4000x3000 stays full size.
            int sample_ratio = ((opts.outHeight > 4000) || (opts.outWidth > 4000)) ? 2
                    : 1;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample_ratio;

            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

            // For a failed decode both bitmap and rotated are null, so the identity check also
            // skips the recycle; otherwise only a distinct rotated copy replaces and frees the
            // decoded one.
            if (rotation != 0) {
                Bitmap rotated = rotateBitmap(bitmap, rotation);
                if (bitmap != rotated) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }

            return bitmap;
        } catch (OutOfMemoryError e) {
            MLog.logErrorWithTag(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 压缩bitmap并保存到指定文件.
     *
     * @param format        bitmap格式.
     * @param bmp           要压缩的bitmap.
     * @param save_path     保存路径.
     * @param quality       压缩比率.
     * @param need_to_recyl 是否需要回收bitmap.
     * @return 是否保存成功.
     */
    public static boolean compressAndSave(CompressFormat format, Bitmap bmp, String save_path,
                                          int quality, boolean need_to_recyl) {
        boolean res = false;
        if ((bmp == null) || TextUtils.isEmpty(save_path)) {
            return false;
        }
        // Any file already at the path is deleted before writing, so a failed write does not leave
        // the previous image behind.
        File file = IOUtil.prepareFileByPath(save_path);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // The boolean from compress is not checked; success is decided after the finally block
            // from the size IOUtil.getPathSize reports.
            bmp.compress(format, quality, os);
            os.flush();
        } catch (OutOfMemoryError que) {
            MLog.logErrorWithTag(TAG, que.getMessage());
            return false;
        } catch (Throwable que) {
            MLog.logErrorWithTag(TAG, que.toString());
            return false;
        } finally {
            IOUtil.closeQuietly(os);
            if ((bmp != null) && need_to_recyl) {
                bmp.recycle();
            }
        }
        // A zero reported size counts as failure, e.g. when compress wrote nothing to the stream.
        if (IOUtil.getPathSize(save_path) != 0) {
            res = true;
        }

        return res;
    }

    /**
     * 解码图片,bitmap为RGB_565格式
     *
     * @param path 要解码的图片文件的路径
     * @return 解码成功，返回bitmap，否则，返回null.
     */
    public static Bitmap decodeFileRgb565(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // A missing file returns null without attempting a decode.
        File temp_file = new File(path);
        if (!temp_file.exists()) {
            return null;
        }
        Bitmap bmp = null;

        try {
            Options opts = new Options();
            opts.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, so transparent areas
            // of the source are not preserved.
            opts.inPreferredConfig = Config.RGB_565;
            // inInputShareable and inPurgeable are deprecated flags that newer platform releases
            // ignore.
            opts.inInputShareable = true;
            opts.inPurgeable = true;

            bmp = BitmapFactory.decodeFile(path, opts);
        } catch (Throwable th) {
            MLog.logErrorWithTag(TAG, th.getMessage());
            th.printStackTrace();
            return null;
        }
        return bmp;
    }

    /**
     * 按照指定的比例缩放bitmap.
     *
     * @param bitmapOrg 要缩放的bitmap
     * @param scale     放大或者缩小的比率，大于1.0f时放大，小于1.0f时缩小
     * @return 缩放后的bitmap，参数为null, 回收完成，或者缩放失败时返回null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapOrg, float scale) {

        Bitmap bmp = null;
        if ((bitmapOrg == null) || bitmapOrg.isRecycled()) {
            return null;
        }
        try {

            int width = bitmapOrg.getWidth();
            int height = bitmapOrg.getHeight();

            // The same factor on both axes keeps the aspect ratio, e.g. 0.5 on 800x600 gives
            // 400x300; the filter flag smooths the resampling.
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            bmp = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
        } catch (Throwable th) {
            MLog.logErrorWithTag(TAG, th.getMessage());
            th.printStackTrace();
        }

        return bmp;
    }

    /**
     * 解码指定路径bitmap，图片格式为Config.RGB_565.
     *
     * @param path 图片路径.
     * @return bitmap.
     */
    public static Bitmap decodeFileSampled(String path) throws OutOfMemoryError {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File temp_file = new File(path);
        if (!temp_file.exists()) {
            return null;
        }
        Bitmap bmp = null;

        try {
            Options opts = new Options();
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Config.RGB_565;
            opts.inInputShareable = true;
            opts.inPurgeable = true;
            // The bounds pass fills outWidth/outHeight for calculateInSampleSize.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inJustDecodeBounds = false;
            // reqWidth -1 switches off the width rule, so only the 128*128 = 16384 pixel budget
            // applies. A 1600x1200 image gives ceil(sqrt(1920000/16384)) = 11, which rounds up to
            // 16 and decodes at 100x75.
            opts.inSampleSize = calculateInSampleSize(opts, -1, 128 * 128);
            bmp = BitmapFactory.decodeFile(path, opts);
        } catch (Throwable th) {
            MLog.logErrorWithTag(TAG, th.getMessage());
            th.printStackTrace();
            return null;
        }
        return bmp;
    }

    /**
     * Large images are subsampled so their sides come near size. Images within size on both sides
     * are decoded in RGB_565 and scaled so their long side equals size, which can enlarge them. w
     * holds outHeight and h holds outWidth; both are compared only against the same size, so their
     * order does not change the result.
     */
    public static Bitmap decodeFileWithinSize(String path, int size) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        try {
            // A failed bounds pass is only logged; a full decode is still attempted below, and a
            // null result passes through scaleToLongSide, which returns null for it.
            BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            MLog.logErrorWithTag(TAG, e.getMessage());
        }
        int w = options.outHeight;
        int h = options.outWidth;
        Bitmap bmp = null;
        if (w > size || h > size) {
            try {
                options.inJustDecodeBounds = false;
                // E.g. 3000x2000 with size 1000 gives round(3.0) = 3 against round(2.0) = 2, so
                // inSampleSize is 3. Because the decoder may round a sample size down to a power
                // of two, the decoded long side can exceed size.
                options.inSampleSize = calcSampleSizeByRatio(options, size, size);
                bmp = BitmapFactory.decodeFile(path, options);
            } catch (Throwable e) {
                MLog.logErrorWithTag(TAG, e.getMessage());
            }
        } else {
            try {
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Config.RGB_565;
                bmp = BitmapFactory.decodeFile(path, options);
                bmp = scaleToLongSide(bmp, size);
            } catch (Throwable e) {
                MLog.logErrorWithTag(TAG, e.getMessage());
                return null;
            }
        }
        return bmp;
    }

    /**
     * Rounds the raw value from calcSampleSizeByArea up. Values up to 8 go to the next power of
     * two (3 to 4, 5 to 8), larger ones to the next multiple of 8 (9 to 16, 17 to 24), so the
     * result is never below the raw value. A raw value of 0, as for an image with zero area,
     * becomes 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth,
                                            int reqHeight) {
        final int ini_sample_size = calcSampleSizeByArea(opts, reqWidth,
                reqHeight);
        int roundedSampleSize = 1;
        if (ini_sample_size <= 8) {
            roundedSampleSize = 1;
            while (roundedSampleSize < ini_sample_size) {
                roundedSampleSize <<= 1;
            }
        } else {
            roundedSampleSize = (ini_sample_size + 7) / 8 * 8;
        }
        return roundedSampleSize;
    }

    /**
     * 保存压缩后的bitmap.
     *
     * @param bmp       要压缩的bitmap.
     * @param save_path 保存路径.
     * @param quality   压缩比率.
     * @return 是否保存成功.
     */
    public static boolean saveJpegToFile(Bitmap bmp, File save_path, int quality) {
        boolean res = false;
        // Any existing file at the prepared location is deleted before writing.
        if ((bmp == null) || IOUtil.isInvalidFile(save_path)) {
            return false;
        }
        File file = IOUtil.prepareFileNoCreate(save_path);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            bmp.compress(CompressFormat.JPEG, quality, os);
            os.flush();

            // Success here only means nothing threw; neither compress's boolean nor the written
            // size is consulted.
            res = true;
        } catch (Exception e) {
            MLog.logErrorWithTag(TAG, e.toString());
            res = false;
        } finally {
            IOUtil.closeQuietly(os);
        }

        return res;
    }

    /**
     * 计算图片压缩比
     *
     * @param opts   图片属性BitmapFactory.Options
     * @param reqW   图片被压缩后的宽
     * @param maxNum 图片被压缩后的宽 * 图片被压缩后的高
     * @return 压缩要的采样率
     */
    public static int calcSampleSizeByArea(BitmapFactory.Options opts, int reqW, int maxNum) {
        double w = opts.outWidth;
        double h = opts.outHeight;

        // -1 switches a rule off: sqrtNum then defaults to 1 and minNum to 128. Otherwise sqrtNum
        // is the side factor that brings w*h within maxNum pixels, e.g. 4000x3000 with 1000000
        // gives ceil(sqrt(12)) = 4, and minNum is the largest factor keeping both sides at least
        // reqW, e.g. reqW 500 gives min(8, 6) = 6.
        int sqrtNum = (maxNum == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNum));
        int minNum = (reqW == -1) ? 128 : (int) Math
                .min(Math.floor(w / reqW), Math.floor(h / reqW));

        // With both rules active the larger factor is returned, here 6. With only maxNum set,
        // minNum is 128, so sqrtNum comes back either here or from the reqW == -1 branch. With
        // only reqW set and an image narrower than reqW, minNum is 0 and the result is 1.
        if (minNum < sqrtNum) {
            return sqrtNum;
        }

        if ((maxNum == -1) && (reqW == -1)) {
            return 1;
        } else if (reqW == -1) {
            return sqrtNum;
        }
        return minNum;
    }

    /**
     * 计算bitmap压缩到dstW & dstH时的比率
     *
     * @param opts 图片的BitmapFactory.Options
     * @param dstW 目标宽度
     * @param dstH 目标高度
     * @return 压缩的比率，该值可以直接设置到BitmapFactory.Options.inSampleSize.
     */
    public static int calcSampleSizeByRatio(BitmapFactory.Options opts, int dstW, int dstH) {

        final int h = opts.outHeight;
        final int w = opts.outWidth;
        int inSampleSize = 1;
        // Sides within the target keep 1, so nothing is upsampled. Ratios round to nearest rather
        // than up: 1500 wide into 1000 gives round(1.5) = 2, but 1400 gives round(1.4) = 1,
        // leaving the decode larger than the target.
        if ((h > dstH) || (w > dstW)) {

            final int heightRatio = Math.round((float) h / dstH);
            final int widthRatio = Math.round((float) w / dstW);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * The circle's diameter is src's width and the canvas is width by width, so a taller source
     * loses its lower rows. A shorter source leaves the uncovered part of the circle in the
     * paint's default opaque black.
     */
    public static Bitmap toCircle(Bitmap src) {
        // 获得图片的宽高
        int width = src.getWidth();
        int height = width;

        // 产生一个同样大小的画布
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        // height / 2 is integer division before widening, so an odd width of 101 gives a radius of
        // 50.
        float roundPx = height / 2;
        canvas.drawCircle(width / 2, height / 2, roundPx, paint);

        // SRC_IN keeps source pixels only where the circle has alpha, so everything outside the
        // circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return canvasBitmap;
    }

    /**
     * Draws up to four bitmaps onto a size by size square filled with bg_color, each one first
     * passed through BitmapUtil.scaleToSize and roundCorners. Entries past the fourth are ignored,
     * and a null entry leaves its cell empty. One image is placed at (size/4, size/4), two form a
     * row at y = size/4, three form a row of two with the third at x = size/4 below, and four form
     * a 2x2 grid.
     */
    public static Bitmap composePaddedGrid(int bg_color, ArrayList<Bitmap> bmp_list, int size) {

        if ((bmp_list == null) || (bmp_list.size() == 0)) {
            return null;
        }
        // RGB_565 has no alpha, so the transparent corners from roundCorners show bg_color beneath
        // them.
        Bitmap bg = Bitmap.createBitmap(size, size, Config.RGB_565);

        Canvas canvas = new Canvas(bg);
        canvas.drawColor(bg_color);

        if (bmp_list.size() == 1) {

            // Cells come from a 10-pixel margin per side. For size 200, one image gets (200-20)/2
            // = 90 at offset 50, while two or more get 88 each, with columns at 10 and 104 and a
            // 6-pixel gap between them.
            int cf_size = size - (int) (10f * 2);
            Bitmap b_one = null;
            cf_size = cf_size / 2;
            if (bmp_list.get(0) != null) {
                b_one = BitmapUtil.scaleToSize(bmp_list.get(0), cf_size);
            }
            if (b_one != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(size / 4, size / 4);
                b_one = roundCorners(b_one);
                canvas.drawBitmap(b_one, matrxix, null);
            }
        } else if (bmp_list.size() == 2) {

            int cf_size = size - (int) (10f * 2);
            Bitmap b_one = null, b_two = null;
            cf_size = (cf_size / 2) - 2;
            if (bmp_list.get(0) != null) {
                b_one = BitmapUtil.scaleToSize(bmp_list.get(0), cf_size);
            }
            if (bmp_list.get(1) != null) {
                b_two = BitmapUtil.scaleToSize(bmp_list.get(1), cf_size);
            }
            if (b_one != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(10f, size / 4);
                b_one = roundCorners(b_one);
                canvas.drawBitmap(b_one, matrxix, null);
            }
            if (b_two != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate((size / 2) + 4, size / 4);
                b_two = roundCorners(b_two);
                canvas.drawBitmap(b_two, matrxix, null);
            }
        }

        if (bmp_list.size() == 3) {

            int cf_size = size - (int) (10f * 2);
            Bitmap b_one = null, b_two = null, b_three = null;
            cf_size = (cf_size / 2) - 2;
            if (bmp_list.get(0) != null) {
                b_one = BitmapUtil.scaleToSize(bmp_list.get(0), cf_size);
            }
            if (bmp_list.get(1) != null) {
                b_two = BitmapUtil.scaleToSize(bmp_list.get(1), cf_size);
            }
            if (bmp_list.get(2) != null) {
                b_three = BitmapUtil.scaleToSize(bmp_list.get(2), cf_size);
            }
            if (b_one != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(10f, 10f);
                b_one = roundCorners(b_one);
                canvas.drawBitmap(b_one, matrxix, null);
            }
            if (b_two != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate((size / 2) + 4, 10f);
                b_two = roundCorners(b_two);
                canvas.drawBitmap(b_two, matrxix, null);
            }
            if (b_three != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(size / 4, (size / 2) + 4);
                b_three = roundCorners(b_three);
                canvas.drawBitmap(b_three, matrxix, null);
            }
        }
        // Any list longer than three takes this branch, so only the first four entries are drawn.
        if (bmp_list.size() > 3) {

            int cf_size = size - (int) (10f * 2);
            Bitmap b_one = null, b_two = null, b_three = null, b_four = null;
            cf_size = (cf_size / 2) - 2;
            if (bmp_list.get(0) != null) {
                b_one = BitmapUtil.scaleToSize(bmp_list.get(0), cf_size);
            }
            if (bmp_list.get(1) != null) {
                b_two = BitmapUtil.scaleToSize(bmp_list.get(1), cf_size);
            }
            if (bmp_list.get(2) != null) {
                b_three = BitmapUtil.scaleToSize(bmp_list.get(2), cf_size);
            }
            if (bmp_list.get(3) != null) {
                b_four = BitmapUtil.scaleToSize(bmp_list.get(3), cf_size);
            }
            if (b_one != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(10f, 10f);
                b_one = roundCorners(b_one);
                canvas.drawBitmap(b_one, matrxix, null);
            }
            if (b_two != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate((size / 2) + 4, 10f);
                b_two = roundCorners(b_two);
                canvas.drawBitmap(b_two, matrxix, null);
            }
            if (b_three != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(10f, (size / 2) + 4);
                b_three = roundCorners(b_three);
                canvas.drawBitmap(b_three, matrxix, null);
            }
            if (b_four != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate((size / 2) + 4, (size / 2) + 4);
                b_four = roundCorners(b_four);
                canvas.drawBitmap(b_four, matrxix, null);
            }
        }
        return bg;
    }

    /**
     * 根据width和height缩放bitmap
     *
     * @param bitmap 要缩放的bitmap对象
     * @param width  缩放后的bitmap宽
     * @param height 缩放后的bitmap高
     * @return 缩放后的bitmap
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        Bitmap TargetBitmap = null;
        try {
            TargetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //创建画布
            Canvas canvas = new Canvas(TargetBitmap);
            // rectSrc is actually the destination; with a null source rect the whole bitmap is
            // stretched to width by height, ignoring its aspect ratio.
            Rect rectSrc = new Rect(0, 0, width, height);
            //画布上绘制图片
            canvas.drawBitmap(bitmap, null, rectSrc, null);
        } catch (Exception e) {
            MLog.logErrorWithTag(TAG, "reduceBitmap_msg:" + e.getMessage());
        } catch (OutOfMemoryError e1) {
            MLog.logErrorWithTag(TAG, "reduceBitmap_msg:" + e1.getMessage());
        }
        return TargetBitmap;
    }

    /**
     * Uses the same halving rule as decodeFileRotated, then flips horizontally through
     * mirrorBitmap; only a positive reverse adds a rotation after the flip.
     */
    public static Bitmap decodeFileMirrored(String path, int reverse) {

        try {
            Options opts = new Options();
            opts.inTempStorage = new byte[32 * 1024];
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, opts);
            int sample_ratio = ((opts.outHeight > 4000) || (opts.outWidth > 4000)) ? 2
                    : 1;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample_ratio;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

            // The flip matrix is never identity, so rotated is normally a new bitmap and the
            // decoded one is freed; on a failed decode both are null and nothing is recycled.
            Bitmap rotated = mirrorBitmap(bitmap, reverse);
            if (bitmap != rotated) {
                bitmap.recycle();

            }
            return rotated;
        } catch (OutOfMemoryError E) {
            MLog.logErrorWithTag(TAG, E.getMessage());
        }
        return null;
    }

    /**
     * 按目标宽高采样解码图片，并按角度旋转
     *
     * @param path          图片路径
     * @param have_max_size 目标宽度
     * @param have_min_size 目标高度
     * @param rotation      图片旋转角度
     * @return 缩放后图片
     */
    public static Bitmap decodeFileScaledRotated(String path, int have_max_size, int have_min_size, int rotation) {
        try {

            Options opts = new Options();
            opts.inJustDecodeBounds = true;
            opts.inTempStorage = new byte[32 * 1024];
            BitmapFactory.decodeFile(path, opts);

            opts.inJustDecodeBounds = false;
            // Keeps the smaller rounded ratio, e.g. 4000x3000 with 200x200 gives min(20, 15) = 15,
            // about 266x200, subject to the decoder's power-of-two rounding.
            opts.inSampleSize = calcSampleSizeMin(opts, have_max_size, have_min_size);
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

            if (rotation != 0) {
                Bitmap rotated = rotateBitmap(bitmap, rotation);
                if (bitmap != rotated) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
            return bitmap;
        } catch (Throwable E) {
            MLog.logErrorWithTag(TAG, E.getMessage());
            return null;
        }
    }

    /**
     * Rotation 0 skips rotateBitmap entirely, so this is the plain sampled decode.
     */
    public static Bitmap decodeFileScaled(String path, int have_max_size, int have_min_size) {
        return decodeFileScaledRotated(path, have_max_size, have_min_size, 0);
    }

    /**
     * Like calcSampleSizeByRatio, but keeps the smaller ratio, so the decode covers the target on
     * one side instead of fitting inside it. A ratio can round to 0: 1000x90 into 200x200 gives
     * round(0.45) = 0, and the decoder treats any value below 1 as 1.
     */
    public static int calcSampleSizeMin(Options opts, int dstW, int dstH) {

        final int h = opts.outHeight;
        final int w = opts.outWidth;
        int inSampleSize = 1;
        if ((h > dstH) || (w > dstW)) {

            final int heightRatio = Math.round((float) h / dstH);
            final int widthRatio = Math.round((float) w / dstW);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Rotates about the origin and createBitmap shifts the result back to (0,0); 90 or 270 swaps
     * width and height, and other angles give the larger bounding box of the rotated image.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap mirrorBitmap(Bitmap bitmap, int rotation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        Bitmap b = null;
        // setScale(-1, 1) flips horizontally about x = 0 and createBitmap shifts the flipped image
        // back to (0,0); a positive rotation is applied after the flip, so the order is always
        // mirror, then rotate.
        matrix.setScale(-1, 1);

        if (rotation > 0) {

            matrix.postRotate(rotation);
        }
        b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return b;

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270 for the three pure
     * rotations, and 0 for normal, missing or flipped orientations, which have no case here. A
     * null or unreadable path throws inside the try and also yields 0.
     */
    public static int getExifRotation(String imgPath) {
        int rotate = 0;
        try {
            File imageFile = new File(imgPath);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
            MLog.logErrorWithTag(TAG, e.getMessage());
            e.printStackTrace();
        }
        return rotate;

    }

    /**
     * 合并图片到一张格子陈列里
     *
     * @param list 图片列表
     * @param size 格子宽高
     * @return bitmap
     */
    public static Bitmap composeGrid(int bg_color, ArrayList<Bitmap> list, int size) {

        if ((list == null) || (list.size() == 0)) {
            return null;
        }
        // Unlike composePaddedGrid there is no margin and no rounding: cells are scaled with
        // size/2, and positions are 0 or size/2 + 1, with a single image at (size/4, size/4) and
        // the third of three at x = size/4.
        Bitmap bg = Bitmap.createBitmap(size, size, Config.RGB_565);

        Canvas canvas = new Canvas(bg);
        canvas.drawColor(bg_color);

        if (list.size() == 1) {

            Bitmap b_one = null;
            int cf_size = size / 2;
            if (list.get(0) != null) {
                b_one = BitmapUtil.scaleToSize(list.get(0), cf_size);
            }
            if (b_one != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(size / 4, size / 4);
                canvas.drawBitmap(b_one, matrxix, null);
            }
        } else if (list.size() == 2) {

            Bitmap b_one = null, b_two = null;
            int cf_size = size / 2;
            cf_size = cf_size + 0;
            if (list.get(0) != null) {
                b_one = BitmapUtil.scaleToSize(list.get(0), cf_size);
            }
            if (list.get(1) != null) {
                b_two = BitmapUtil.scaleToSize(list.get(1), cf_size);
            }
            if (b_one != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(0f, size / 4);
                canvas.drawBitmap(b_one, matrxix, null);
            }
            if (b_two != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate((size / 2) + 1, size / 4);
                canvas.drawBitmap(b_two, matrxix, null);
            }
        }

        if (list.size() == 3) {

            Bitmap b_one = null, b_two = null, b_three = null;
            int cf_size = size / 2;
            cf_size = cf_size + 0;
            if (list.get(0) != null) {
                b_one = BitmapUtil.scaleToSize(list.get(0), cf_size);
            }
            if (list.get(1) != null) {
                b_two = BitmapUtil.scaleToSize(list.get(1), cf_size);
            }
            if (list.get(2) != null) {
                b_three = BitmapUtil.scaleToSize(list.get(2), cf_size);
            }
            if (b_one != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(0f, 0f);
                canvas.drawBitmap(b_one, matrxix, null);
            }
            if (b_two != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate((size / 2) + 1, 0f);
                canvas.drawBitmap(b_two, matrxix, null);
            }
            if (b_three != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(size / 4, (size / 2) + 1);
                canvas.drawBitmap(b_three, matrxix, null);
            }
        }
        if (list.size() > 3) {

            Bitmap b_one = null, b_two = null, b_three = null, b_four = null;
            int cf_size = size / 2;
            cf_size = cf_size + 0;
            if (list.get(0) != null) {
                b_one = BitmapUtil.scaleToSize(list.get(0), cf_size);
            }
            if (list.get(1) != null) {
                b_two = BitmapUtil.scaleToSize(list.get(1), cf_size);
            }
            if (list.get(2) != null) {
                b_three = BitmapUtil.scaleToSize(list.get(2), cf_size);
            }
            if (list.get(3) != null) {
                b_four = BitmapUtil.scaleToSize(list.get(3), cf_size);
            }
            if (b_one != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(0f, 0f);
                canvas.drawBitmap(b_one, matrxix, null);
            }
            if (b_two != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate((size / 2) + 1, 0f);
                canvas.drawBitmap(b_two, matrxix, null);
            }
            if (b_three != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate(0f, (size / 2) + 1);
                canvas.drawBitmap(b_three, matrxix, null);
            }
            if (b_four != null) {
                Matrix matrxix = new Matrix();
                matrxix.postTranslate((size / 2) + 1, (size / 2) + 1);
                canvas.drawBitmap(b_four, matrxix, null);
            }
        }
        return bg;
    }

    /**
     * 转换图片成圆角
     *
     * @param bitmap  传入Bitmap对象
     * @return 返回带圆角的Bitmap对象
     */
    public static Bitmap roundCorners(Bitmap bitmap) {
        Bitmap lRoundedBitmap;

        try
        {
            // Sanity checks
            if(bitmap == null)
                return null;

            final int width = bitmap.getWidth(), height = bitmap.getHeight();

            lRoundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(lRoundedBitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            // The corner radius is a fixed 14 pixels regardless of the bitmap's size.
            float roundPx = 14;

            paint.setAntiAlias(true);
            // The new ARGB_8888 bitmap starts transparent. The opaque round rect marks the pixels
            // SRC_IN keeps, so the corners outside it stay transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff000000);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()), rect, paint);
        }
        catch (Exception ex)
        {
            // On any Exception the original bitmap comes back unrounded; OutOfMemoryError is an
            // Error and is not caught here.
            return bitmap;
        }
        return lRoundedBitmap;
    }

    /**
     * With inJustDecodeBounds set, decodeFile returns null and only fills outWidth/outHeight, so
     * the finally block normally has nothing to free. A throw leaves the Point at (0,0), and a
     * decode that fails without throwing copies whatever outWidth/outHeight hold.
     */
    public static Point getImageBounds(String path) {
        Bitmap bmp = null;
        Point size = new Point();
        try {
            Options opts = new Options();
            opts.inJustDecodeBounds = true;
            bmp = BitmapFactory.decodeFile(path, opts);
            size.x = opts.outWidth;
            size.y = opts.outHeight;
        } catch (Throwable th) {
            MLog.logErrorWithTag(TAG, th.getMessage());
        } finally {

            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        return size;
    }

    /**
     * Copies img to a temp file. While that file is larger than sizeo, each round decodes it with
     * decodeFileScaled(200, 200), deletes it, and writes a new temp file as JPEG at 10 points
     * lower quality. Returns the last temp path, which can still exceed sizeo; null means the
     * first decode or the copy failed.
     */
    public static String compressFileToSize(final Context context, final String img,
                                            final long sizeo) {
        Bitmap bitmap = decodeFileSampled(img);
        if (bitmap == null) {
            return null;
        }

        // Each temp path is the temp directory from FileUtil.createTempDir plus the current
        // millisecond time.
        String temimgfile = FileUtil.createTempDir(context)
                + "/" + System.currentTimeMillis();
        boolean result = IOUtil.copyFileByPath(img, temimgfile);
        if (!result) {
            return null;
        }
        boolean isSizeOk = false;
        int bitmapQuality = 100;
        // 每次降低质量重新压缩，直到文件大小满足要求、质量降到0或出错
        while (!isSizeOk && bitmapQuality > 0 && sizeo < IOUtil.getPathSize(temimgfile)) {
            // Each round decodes the previous round's output, not the original, so JPEG losses
            // accumulate from round to round.
            Bitmap bitmapImg = decodeFileScaled(temimgfile, 200, 200);
            new File(temimgfile).delete();
            FileOutputStream out = null;
            File fileImg;
            try {
                temimgfile = FileUtil.createTempDir(context)
                        + "/" + System.currentTimeMillis();
                fileImg = new File(temimgfile);
                fileImg.createNewFile();
                // Quality drops before compressing, so the first rewrite uses 90, and the round
                // entered at 10 writes quality 0, for at most ten rewrites.
                bitmapQuality -= 10;
                out = new FileOutputStream(new File(temimgfile));
                // A null decode skips compress and leaves the newly created file empty; if the
                // loop then stops, that empty file's path is returned.
                if (bitmapImg != null) {
                    bitmapImg.compress(CompressFormat.JPEG,
                            bitmapQuality, out);
                    out.flush();
                }
            } catch (FileNotFoundException e) {
                MLog.logErrorWithTag(TAG, e.getMessage());
                e.printStackTrace();
                // isSizeOk only stops the loop; the current temp path is still returned, not null.
                isSizeOk = true;
            } catch (IOException e) {
                MLog.logErrorWithTag(TAG, e.getMessage());
                e.printStackTrace();
                isSizeOk = true;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        MLog.logErrorWithTag(TAG, e.getMessage());
                        e.printStackTrace();
                        isSizeOk = true;
                    }
                }
            }
        }
        return temimgfile;
    }

    /**
     * JPEG at best quality; the result reflects IOUtil.fileExistsByPath for save_path after the
     * save.
     */
    public static boolean saveCompressed(Bitmap bmp, long max_size, String save_path) {
        return compressToTargetSize(bmp, CompressFormat.JPEG, max_size, save_path, true);
    }

    /**
     * Picks a starting quality from bmp's quality-100 encode in memory, then lowers it by 5 per
     * round, never below 60. The search stops when an encode fits target_size or stops shrinking.
     * The last in-memory encode is decoded back to a bitmap and encoded again to save_path through
     * compressAndSave.
     */
    public static boolean compressToTargetSize(Bitmap bmp, CompressFormat format, long target_size,
                                               String save_path, boolean best_quality) {
        if ((bmp == null) || bmp.isRecycled()) {
            return false;
        }
        ByteArrayOutputStream baos = null;
        Bitmap local_bmp = bmp;
        long initial_length = 0l;
        int ini_quality = 95;
        try {
            baos = new ByteArrayOutputStream();
            bmp.compress(format, 100, baos);
            initial_length = baos.toByteArray().length;
            MLog.logDebugWithTag(TAG, "current_length = " + (initial_length / 1024) + " kb, target_size = "
                    + (target_size / 1024) + " kb");
            // Starting quality by the quality-100 length: 2048 KB or more starts at 80, 1024 KB at
            // 85, 500 KB at 90, and anything smaller at 95.
            if (initial_length >= 2048 * 1024) {
                ini_quality = QUALITY_MEDIUM;
            } else if (initial_length >= 1024 * 1024) {
                ini_quality = QUALITY_MEDIUM + 5;
            } else if (initial_length >= 500 * 1024) {
                ini_quality = QUALITY_MEDIUM + 10;
            } else {
                ini_quality = QUALITY_HIGH;
            }
            // Each round re-encodes the original bmp. Breaking when an encode does not shrink ends
            // the loop once quality sticks at 60. E.g. starting at 85 from 1200 KB, encodes of
            // 400, 310 and 280 KB against 300 KB leave ini_quality at 70.
            while (initial_length > target_size) {
                baos.reset();
                bmp.compress(format, ini_quality, baos);
                long length = baos.toByteArray().length;
                if (length >= initial_length) {
                    break;
                }
                initial_length = length;
                ini_quality -= 5;
                if (ini_quality < 60) {
                    ini_quality = 60;
                }
            }
            // This reduction applies to the saved file and the final log.
            if (!best_quality) {
                ini_quality -= 10;
            }
            // baos holds the last encode made, including a non-shrinking one that triggered the
            // break; when no round ran, it holds the quality-100 encode.
            byte[] imgByte = baos.toByteArray();
            // From here local_bmp is the decoded copy, and that is what the finally block frees.
            // If an exception occurs before this line, local_bmp is still bmp, so the caller's
            // bitmap gets recycled.
            local_bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
            if (format == CompressFormat.PNG) {
                // PNG output is also capped to a 700-pixel long side, or 500 when best_quality is
                // false; PNG ignores quality, so for PNG the quality steps only shape the
                // in-memory encodes.
                int maxLongSide = best_quality ? 700 : 500;
                int[] dims = computeFitSize(maxLongSide, local_bmp.getWidth(),
                        local_bmp.getHeight());
                local_bmp = Bitmap.createScaledBitmap(local_bmp, dims[0], dims[1], true);
                compressAndSave(format, local_bmp, save_path, ini_quality, false);
            } else {
                compressAndSave(format, local_bmp, save_path, ini_quality, false);
            }
            // True whenever a file exists at save_path, whether or not it meets target_size.
            return IOUtil.fileExistsByPath(save_path);
        } catch (Exception e) {
            MLog.logErrorWithTag(TAG, e.getMessage());
        } catch (OutOfMemoryError E) {
            MLog.logErrorWithTag(TAG, E.getMessage());
        } finally {
            if ((local_bmp != null) && !local_bmp.isRecycled()) {
                local_bmp.recycle();
                local_bmp = null;
            }
            MLog.logDebugWithTag(TAG, "compressed image length = " + (IOUtil.getPathSize(save_path) / 1024)
                    + " kb,quality:" + ini_quality + ",savePath:" + save_path + ",isExist:"
                    + IOUtil.fileExistsByPath(save_path));
        }
        return false;
    }

    /**
     * 获取控件截屏
     *
     * @param v 要截屏的控件
     * @return 控件的绘制缓存
     */
    public static Bitmap captureView(View v) {
        // Measuring with UNSPECIFIED lets the view take its own desired size, and the layout at
        // that size before building the cache captures the full content rather than the on-screen
        // size. The returned bitmap is the view's own drawing cache.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * The whole image is encoded into memory, so the stream holds a full copy of the PNG bytes and
     * closing it releases nothing native.
     */
    public static InputStream toPngInputStream(Bitmap b) {
        ByteArrayOutputStream lBaos = new ByteArrayOutputStream();
        b.compress(CompressFormat.PNG, 100, lBaos);
        return new ByteArrayInputStream(lBaos.toByteArray());
    }

    /**
     * Chooses one JPEG quality from image_length and target_size, caps the long side at 1920, and
     * writes a single encode; there is no size search, so the file can exceed target_size.
     */
    public static boolean saveCompressedWithQuality(Bitmap bitmap, long image_length,
                                                    long target_size, String save_path,
                                                    boolean bestQuality) {
        // Deleting first means the existence check at the end cannot be satisfied by an earlier
        // file.
        File destFile = new File(save_path);
        if (destFile.exists()) {
            destFile.delete();
        }
        int maxQuality = DEFAULT_QUALITY;
        long time = System.currentTimeMillis();
        try {
            long size = target_size / 1024; //图片要求大小
            long image_size = image_length / 1024; //当前图片大小
            MLog.logDebugWithTag(TAG, "current_length = " + image_size + "kb,targetSize:" + size + "kb");
            // Overrides apply only above twice the target, with both sizes truncated to whole KB.
            // E.g. 3300 KB against 1000 KB passes 3300 > 2000 and 3300 >= 3072, giving 65; images
            // under 1536 KB keep DEFAULT_QUALITY even here.
            if (image_size > 2 * size) {
                if (image_size >= 3584) {
                    maxQuality = 60;
                } else if (image_size >= 3072) {
                    maxQuality = 65;
                } else if (image_size >= 2560) {
                    maxQuality = 70;
                } else if (image_size >= 2048) {
                    maxQuality = 75;
                } else if (image_size >= 1536) {
                    maxQuality = 80;
                }
            }

            // When bestQuality is false, anything over the target loses another 10, e.g. 65
            // becomes 55.
            if (!bestQuality && image_size > size) {
                maxQuality -= 10;
            }

            int maxLongSide = 1920;
            int[] dims = computeFitSize(maxLongSide, bitmap.getWidth(), bitmap.getHeight());
            int mWidth = dims[0];
            int mHeight = dims[1];

            // createScaledBitmap returns the source itself when no resize is needed, so only a
            // distinct scaled copy is recycled and the caller keeps ownership of bitmap.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
            compressAndSave(CompressFormat.JPEG, scaled, save_path, maxQuality, scaled != bitmap);
            return IOUtil.fileExistsByPath(save_path);
        } catch (Throwable e) {
            MLog.logDebugWithTag("saveCompressBitmap", e.getMessage());
            MLog.logErrorWithTag(TAG, "saveCompressBitmap" + e.getMessage());
            return false;
        } finally {
            if (BuildCfg.debugEnabled) {
                MLog.logDebugWithTag(TAG, "time:" + (System.currentTimeMillis() - time) + "ms,compressed image length = " + (IOUtil.getPathSize(save_path) / 1024) + " kb,quality:" + maxQuality + ",savePath:" + save_path);
            }
        }
    }

    /**
     * Shrinks the long side to maxLongSide and keeps the aspect ratio with integer division; it
     * never enlarges. 3000x2000 with 1920 gives 1920x1280, and a square larger than maxLongSide
     * becomes maxLongSide on both sides.
     */
    public static int[] computeFitSize(int maxLongSide, int width, int height) {
        int sw = width;
        int sh = height;
        int[] dims = new int[2];
        if (sw < sh) {
            if (sh > maxLongSide) {
                // Multiplying before dividing keeps precision, e.g. 1080x2400 at 1920 gives
                // (1920*1080)/2400 = 864.
                sw = (maxLongSide * sw) / sh;
                sh = maxLongSide;
            }
        } else if (sh < sw) {
            if (sw > maxLongSide) {
                sh = (maxLongSide * sh) / sw;
                sw = maxLongSide;
            }
        } else {
            if (sw == sh && sw > maxLongSide) {
                sh = maxLongSide;
                sw = maxLongSide;
            }
        }

        dims[0] = sw;
        dims[1] = sh;
        return dims;
    }


    /**
     * A BitmapDrawable hands back its own bitmap rather than a copy, so the caller must not
     * recycle it while the drawable is in use. Other drawables are rendered into a new ARGB_8888
     * bitmap at their intrinsic size, or at 1x1 when a dimension is not positive, as with colour
     * drawables that report -1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, and they stay at the bitmap size after this
        // call.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the source without filtering to scaleWidth by scaleHeigt, blurs it with
     * ScriptIntrinsicBlur into a copy, and returns that copy. The U8_4 element matches ARGB_8888
     * bitmaps, and setRadius accepts only values above 0 and up to 25.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap originBitmap, float blurSacle, int scaleWidth, int scaleHeigt) {
        // Scale the source bitmap and create an output bitmap of the same size
        originBitmap = Bitmap.createScaledBitmap(originBitmap, scaleWidth, scaleHeigt, false);
        Bitmap outBitmap = Bitmap.createBitmap(originBitmap);

        // Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));

        // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, originBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        // Set the radius of the blur
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurScript.setRadius(blurSacle);
        }

        // Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        // Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);
        // Native allocations, the script and the context are released after copyTo; a fresh
        // RenderScript context is created and destroyed on every call.
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();

        return outBitmap;
    }

    /**
     * True when either side is at least three times the other: 300x900 and 900x300 qualify,
     * 300x899 does not. A zero side returns false before any comparison.
     */
    public static boolean isExtremeRatio(int mWidth, int mHeight) {
        if (mWidth == 0 || mHeight == 0) {
            return false;
        }
        if (mHeight >= mWidth * 3) {
            return true;
        }
        if (mWidth >= mHeight * 3) {
            return true;
        }
        return false;
    }

    /**
     * Tall-only check: 300x900 returns true, while 900x300 returns false.
     */
    public static boolean isTripleRatio(int mWidth, int mHeight) {
        if (mWidth == 0 || mHeight == 0) {
            return false;
        }
        if (mHeight >= mWidth * 3) {
            return true;
        }
        return false;
    }

}
