/*
 * Computes a perceptual hash string for an image file. The file is decoded at a reduced sample
 * size chosen from its bounds and cut down to a 32x32 thumbnail. toGrayscale converts it to gray
 * and dct2D runs a two-dimensional cosine transform over it. The 8x8 low-frequency corner of the
 * result, minus its first row and column, becomes 49 characters of '1' or '0', depending on
 * whether each coefficient lies above the mean of the block without the DC term. An empty string
 * comes back when the bitmap cannot be decoded or memory runs out.
 */
package com.syvitia.android.iggim.clean.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import com.syvitia.common.MLog
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sqrt

class SimilarImageDct : ISimilarAlgorithm {

    override fun computeHash(imagePath: String): String {

        MLog.logInfoWithTag(SimilarFactory.getTag(), "感知哈希算法")
        MLog.logInfoWithTag(SimilarFactory.getTag(), "path为$imagePath")

        //1.缩放
        val opts = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; the flag is
        // cleared again right after so the second decode returns a real bitmap.
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, opts)
        opts.inJustDecodeBounds = false
        // degree holds the height. Each side is divided by 100 with integer division and the
        // larger quotient becomes the sample size: 4000x3000 gives 40 and 30, so 40 is used. When
        // both quotients are equal, including both zero for images under 100 pixels a side, the
        // default of 4 stays.
        val degree = opts.outHeight
        var inWidthScale = opts.outWidth / 100
        val inHeightScale = degree / 100
        var inSampleScale = 4
        if (inWidthScale < inHeightScale && inHeightScale >= 1) {
            inSampleScale = inHeightScale
        }
        if (inHeightScale < inWidthScale && inWidthScale >= 1) {
            inSampleScale = inWidthScale
        }
        if (inSampleScale <= 0) {
            inSampleScale = 1
        }
        MLog.logInfoWithTag(SimilarFactory.getTag(), "1")
        opts.inSampleSize = inSampleScale
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        var bm1: Bitmap?
        try {
            bm1 = BitmapFactory.decodeFile(imagePath, opts)
            MLog.logInfoWithTag(SimilarFactory.getTag(), "11")
            // OPTIONS_RECYCLE_INPUT recycles the decoded bitmap, so only the 32x32 thumbnail stays
            // in memory.
            bm1 = ThumbnailUtils.extractThumbnail(bm1, 32, 32, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
            MLog.logInfoWithTag(SimilarFactory.getTag(), "12")
        } catch (e1: OutOfMemoryError) {
            bm1 = null
            System.gc()
        }
        if (bm1 == null) {
            return ""
        }
        MLog.logInfoWithTag(SimilarFactory.getTag(), "2,缩放倍数为$inSampleScale")
        //2.灰度化
        bm1 = toGrayscale(bm1)
        // Initialize
        val assim = Array(32) { DoubleArray(32) }   //注意是32*32
        // The thumbnail is 32x32, so the indices fit the array. i runs over x and j over y.
        // Masking with 0xff keeps the blue channel, which toGrayscale filled with the same gray
        // level as red and green.
        for (i in 0 until bm1.width) {
            for (j in 0 until bm1.height) {
                assim[i][j] = (bm1.getPixel(i, j) and 0xff).toDouble()
            }
        }
        //3.DCT变换
        val dctfloat = dct2D(assim)
        //4.缩小DCT(只取其中一个8*8项）
        // Extract the top 8x8 pixels.
        var pixels = DoubleArray(64)   //注意是8*8
        run {
            var i = 0
            while (i < 8) {
                for (j in 0..7) {
                    pixels[i * 8 + j] = dctfloat[i][j]
                }
                ++i
            }
        }
        //5.计算DCT均值
        // Get the average value of the 8x8 values, leaving out the DC term.
        val average = (pixels.sum() - dctfloat[0][0]) / (pixels.size - 1)
        //6.比较
        // Set a hash bit to 1 or 0 depending on whether each DCT value
        // is greater than the mean DCT value.
        //转化0和1
        var hash = ""
        run {
            var i = 0
            while (i < 8) {
                for (j in 0..7) {
                    // Skipping row 0 and column 0 leaves 7x7 cells, so every non-empty hash is 49
                    // characters long.
                    if (i == 0 || j == 0)
                    //因为第一行和第一列不使用
                        continue
                    if (dctfloat[i][j] > average) {
                        hash += "1"
                    } else {
                        hash += "0"
                    }
                }
                ++i
            }
        }
        return hash
    }

    /**
     * 灰度化
     *
     * @param src 原图
     * @return 灰度化后的图
     */
    private fun toGrayscale(src: Bitmap): Bitmap {
        val width = src.width
        val height = src.height
        val pixels = IntArray(width * height)
        src.getPixels(pixels, 0, width, 0, 0, width, height)
        var rc: Int
        var gc: Int
        var bc: Int

        var offset: Int
        for (i in 0 until height) {
            for (k in 0 until width) {
                offset = width * i + k // 计算原始位图对应像素索引
                // and and shr share precedence and group left to right, so each channel is masked
                // first and then shifted; for 0xFF336699 this gives 51, 102 and 153.
                rc = pixels[offset] and 0x00FF0000 shr 16
                gc = pixels[offset] and 0x0000FF00 shr 8
                bc = pixels[offset] and 0x000000FF
                // Weighted luminance: 0.3*51 + 0.59*102 + 0.11*153 = 92.31, truncated to 92.
                val c = (0.3 * rc + 0.59 * gc + 0.11 * bc).toInt()
                // 结果像素始终不透明
                pixels[offset] = -0x1000000 or (c shl 16) or (c shl 8) or c
            }
        }
        // RGB_565 keeps 5 bits for red and blue and 6 for green, so the gray level written here is
        // stored at reduced precision.
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }


    /**
     * Two-dimensional Discrete Cosine Transform
     *
     * @param f The 32x32 matrix of doubles.
     * @return The 32x32 matrix of dct.
     */
    private fun dct2D(f: Array<DoubleArray>): Array<DoubleArray> {

        // Normalization factors: 1/sqrt(2) for the zero frequency and 1 for every other frequency.
        val newF = DoubleArray(32)
        for (i in 1..31) {
            newF[i] = 1.0
        }
        newF[0] = 1 / sqrt(2.0)   //1除以根2

        val dst = Array(32) { DoubleArray(32) }

        for (u in 0 until 32) {
            for (v in 0 until 32) {
                var sum = 0.0
                for (i in 0 until 32) {
                    for (j in 0 until 32) {
                        // Direct evaluation with no separable or fast path: 32^4, about a million,
                        // inner steps, each with two cosine calls.
                        sum += cos((2.0 * i + 1.0) / (2.0 * 32) * u * PI) * cos((2.0 * j + 1.0) / (2.0 * 32) * v * PI) * f[i][j]
                    }
                }
                // The constant divisor scales every coefficient alike, so it does not change which
                // coefficients exceed the mean in computeHash.
                sum *= newF[u] * newF[v] / 4.0
                dst[u][v] = sum
            }
        }
        return dst
    }
}
