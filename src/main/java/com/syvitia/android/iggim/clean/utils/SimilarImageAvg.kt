/*
 * Computes an average hash for an image file. computeHash decodes a downsampled bitmap, shrinks it
 * to 8 by 8, turns it gray, and compares each pixel with the mean. The 64 resulting bits become 16
 * hex digits. Each private helper takes the bitmap made by the step before.
 */
package com.syvitia.android.iggim.clean.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import com.syvitia.common.MLog

class SimilarImageAvg : ISimilarAlgorithm {
    /**
     * 本算法的原理是计算所有像素的灰度平均值，然后根据每个像素的灰度是否高于或低于平均值，简化成0或1，生成64位的二进制数字。
     * 因为如果每个像素的值只有0或1，那么只需要用64位长度的二进制，就可以表示全部像素。
     * 二进制数由0或1组成，共64位，这就是该图形的指纹。
     * 由于灰度范围是0～255，因此每个像素点可以用8位的二进制数来表示。换言之，该图片的一个像素点原本需要用24位来表示，现在只需要8位就够了。
     */
    /**
     * 对图片进行缩放与灰度化, 图片大小为8 * 8, 并计算均值哈希
     *
     * @param imagePath 文件路径
     * @return 十六进制的哈希值, 图片解码失败时为空字符串
     */
    override fun computeHash(imagePath: String): String {
        MLog.logInfoWithTag(SimilarFactory.getTag(), "均值哈希算法,path为$imagePath")

        // The first decode reads only the dimensions, so a sample size can be chosen before any
        // pixels are loaded.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        options.inJustDecodeBounds = false
        var bitmap: Bitmap? = null
        val outHeight = options.outHeight
        val ratio_1 = options.outWidth / 100
        val ratio_2 = outHeight / 100
        // The sample size is the larger of width/100 and height/100. It falls back to 4 when that
        // value is below 1 or the two are equal: 4000x3000 gives 40, 200x500 gives 5, and both
        // 300x300 and 50x50 give 4.
        val res: Int
        res = if (ratio_1 < ratio_2) {
            if (ratio_2 < 1) 4 else ratio_2
        } else {
            if (ratio_1 < 1 || ratio_1 == ratio_2) 4 else ratio_1
        }

        options.inSampleSize = if (res > 0) res else 1
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, options)
            // OPTIONS_RECYCLE_INPUT frees the decoded bitmap, so only the 8x8 thumbnail is left to
            // recycle.
            bitmap =
                ThumbnailUtils.extractThumbnail(bitmap, SimilarFactory.HASH_SIZE, SimilarFactory.HASH_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (e: OutOfMemoryError) {
            bitmap = null
            System.gc()
        }
        // An empty string is returned when decoding failed or memory ran out.
        if (bitmap == null) {
            return ""
        }
        var result: Bitmap? = null
        result = bitmap.toGrayscale()
        val pixels = computeMean(result)
        val binaryString = result.toBitString(pixels)
        val hashString = binaryToHex(binaryString)!!
        bitmap.recycle()
        result.recycle()
        return hashString
    }

    /**
     * 计算图片的灰度平均值
     *
     * @param bitmap 传入灰度化的图片
     * @return 所有像素点的平均灰度值
     */
    private fun computeMean(bitmap: Bitmap): Int {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        var averageColor = 0
        var sum = 0
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        for (pixel in pixels) {
            sum += pixel
        }
        // The mean is taken over the packed color ints, alpha included, not over the gray byte
        // alone; toBitString compares against the same packed values.
        averageColor = sum / pixels.size
        return averageColor
    }

    /**
     * 灰度化图片
     *
     * @receiver 传入缩放后的图片
     * @return 灰度化的Bitmap
     */
    private fun Bitmap.toGrayscale(): Bitmap {
        val width = width
        val height = height
        val pixels = IntArray(width * height)
        getPixels(pixels, 0, width, 0, 0, width, height)

        // 按 0.3R + 0.59G + 0.11B 计算每个像素的灰度值
        for (i in 0 until height) {
            for (j in 0 until width) {
                val pixel = pixels[width * i + j]
                // The weights 0.3, 0.59 and 0.11 apply to red, green and blue, so pure red 255
                // gives 76; the gray value then goes into all three channels with full alpha.
                val gray = (((pixel and 0xff0000) shr 16).toFloat() * 0.3
                        + ((pixel and 0xff00) shr 8).toFloat() * 0.59
                        + (pixel and 0xff).toFloat() * 0.11).toInt()
                pixels[width * i + j] = gray or (gray shl 16 or 0xff000000.toInt() or (gray shl 8))
            }
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /**
     * 计算哈希指纹信息（二进制）
     *
     * @receiver 传入灰度化后的图片
     * @param average 传入图片的平均灰度
     * @return 二进制的哈希字符串
     */
    private fun Bitmap.toBitString(average: Int): String {
        val result = StringBuilder()
        val width = width
        val height = height
        val pixels = IntArray(width * height)
        getPixels(pixels, 0, width, 0, 0, width, height)

        // 根据每个像素是否不低于平均值判断该位是1还是0
        for (i in 0 until height) {
            for (j in 0 until width) {
                // Pixels at or above the mean give 1 and the rest 0, in row order, so an 8x8 image
                // yields 64 characters.
                if (pixels[i * width + j] >= average) {
                    pixels[i * width + j] = 1
                } else {
                    pixels[i * width + j] = 0
                }
                result.append(pixels[i * width + j])
            }
        }

        return result.toString()
    }

    /**
     * 将二进制的hash字符串转换为十六进制字符串
     */
    private fun binaryToHex(binaryString: String?): String? {
        // Input must be non-empty with a length divisible by 8, otherwise null is returned; the
        // 64-character strings from toBitString meet this.
        if (binaryString == null || binaryString == "" || binaryString.length % 8 != 0) return null
        val sb = StringBuilder()
        var i = 0
        while (i < binaryString.length) {
            var temp = 0
            for (j in 0..3) {
                val subString = binaryString.substring(i + j, i + j + 1)
                // Bits are read most significant first: shl binds looser than the subtraction, so
                // the shifts are 3, 2, 1 and 0, and "1011" becomes 11, written as b.
                temp += Integer.parseInt(subString) shl 4 - j - 1
            }
            sb.append(Integer.toHexString(temp))
            i += 4
        }
        return sb.toString()
    }

}
