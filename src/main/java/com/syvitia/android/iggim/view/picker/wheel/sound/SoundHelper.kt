/*
 * Wraps a SoundPool that holds one sound: load stores the returned sound id, play plays that id at
 * the current volume on both channels with no loop and normal rate, and release frees the pool.
 */
package com.syvitia.android.iggim.view.picker.wheel.sound

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import androidx.annotation.RawRes
import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min

class SoundHelper {
    private val soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        SoundPool.Builder().build()
    } else {
        SoundPool(1, AudioManager.STREAM_MUSIC, 0)
    }

    /**
     * 声音id
     */
    private var soundId = 0

    /**
     * Starts at 0, so play is silent until a volume is set.
     */
    var volume = 0f
        set(value) {
            // 音量取值范围 [0 ~ 1]
            field = min(1f, max(value, 0f))
        }

    fun play() {
        // An id of 0 means nothing has been loaded yet, so play is skipped.
        if (soundId != 0) {
            soundPool.play(soundId, volume, volume, 1, 0, 1f)
        }
    }

    fun release() {
        soundPool.release()
    }

    fun load(context: Context, @RawRes resId: Int) {
        soundId = soundPool.load(context, resId, 1)
    }

    companion object {
        @JvmStatic
        fun create(): SoundHelper {
            return SoundHelper()
        }
    }
}
