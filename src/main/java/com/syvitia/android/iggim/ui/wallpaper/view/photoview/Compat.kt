/*
 * Schedules a runnable for the view's next animation frame. On API 16 and up it uses
 * View.postOnAnimation; otherwise it falls back to a 16 ms delayed post, roughly one frame.
 */
package com.syvitia.android.iggim.ui.wallpaper.view.photoview

import android.annotation.TargetApi
import android.os.Build
import android.view.View

object Compat {
    const val POST_ON_ANIMATION_SDK = 16

    @JvmStatic
    fun postOnAnimationCompat(view: View, runnable: Runnable) {
        if (Build.VERSION.SDK_INT >= POST_ON_ANIMATION_SDK) {
            postOnAnimationApi16(view, runnable)
        } else {
            view.postDelayed(runnable, 16)
        }
    }

    @TargetApi(POST_ON_ANIMATION_SDK)
    private fun postOnAnimationApi16(view: View, runnable: Runnable) {
        view.postOnAnimation(runnable)
    }
}
