/*
 * Decodes the image file at path into a bitmap in runBackground, then sets that bitmap on the
 * given ImageView in onResultUI.
 */
package com.syvitia.android.iggim.ui.launcher

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.syvitia.im.core.thread.AsyncResultCallable

class LoadThemeDockBackgroundTask(val imgView: ImageView?,val path:String) :
    AsyncResultCallable<String, Bitmap>(path) {
    override fun runBackground(param: String): Bitmap? {
        var bitmap : Bitmap? = null
        // Exceptions and OutOfMemoryError are both caught, so a bad or oversized file yields a
        // null bitmap; setImageBitmap(null) then clears the view.
        try {
            bitmap = BitmapFactory.decodeFile(param)
        } catch (e: Exception) {
            e.printStackTrace()
        }catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return bitmap
    }
    override fun onResultUI(result: Bitmap?) {
        imgView?.setImageBitmap(result)
    }
}
