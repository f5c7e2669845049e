/*
 * Helpers for the clean shortcut: one tests whether a component is that shortcut, and the other
 * renders a string as a small text drawable.
 */
package com.syvitia.android.iggim.clean

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.android.launcher3.DefaultLauncherData
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.NotificationRemoteUtils
import com.syvitia.common.DisplayUtil

object CleanerHelper {
    fun isCleanShortcut(intent: ComponentName?): Boolean {
        // True only when the component is non-null, its class name is non-empty and equals
        // CLEAN_CLASS_NAME, and batteryLevel is non-empty.
        return intent != null && !TextUtils.isEmpty(intent.className) && DefaultLauncherData.CLEAN_CLASS_NAME == intent.className && NotificationRemoteUtils.batteryLevel.length > 0
    }

    /**
     * Returns null for null or empty text, and for any Exception or OutOfMemoryError raised while
     * rendering.
     */
    fun createTextDrawable(context: Context, dateStr: String?): Drawable? {
        if (TextUtils.isEmpty(dateStr)) {
            return null
        }
        try {
            val inflater = LayoutInflater.from(context).inflate(R.layout.s3, null)
            val view = inflater.findViewById<TextView>(R.id.Mr)!!
            view.text=dateStr
            // The 8dp size is converted to pixels and set with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(8f).toFloat())
            view.isDrawingCacheEnabled=true
            // An UNSPECIFIED spec with size 0 lets the TextView take its natural size, and the
            // layout call at that size gives the drawing cache its bounds.
            val measureSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED)
            view.measure(measureSpec, measureSpec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            val tmp = view.drawingCache
            val bitmap = Bitmap.createBitmap(tmp)
            view.destroyDrawingCache()
            return BitmapDrawable(context.resources, bitmap)

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return null
        }

    }

}
