/*
 * Builds a 24-hour picker from two NumberPicker wheels in a row and reports the shown time to one
 * listener. Both wheels share one change handler and one scroll handler, and each handler reads
 * both wheels afresh, so the listener always gets the current hour and minute plus the stored
 * seconds.
 */
package com.syvitia.android.iggim.view.picker.picker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.syvitia.android.iggim.view.picker.picker.listener.OnTimeSelectedListener

/**
 * An hour wheel and a minute wheel side by side (24-hour). Seconds are kept as set and passed on.
 */
class TimePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val hourPicker = NumberPicker(context)
    private val minutePicker = NumberPicker(context)
    /**
     * No wheel shows this value. It is 0 until setStartTime sets it, and every callback returns it
     * unchanged.
     */
    private var seconds = 0
    private var listener: OnTimeSelectedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        hourPicker.minValue = 0
        hourPicker.maxValue = 23
        minutePicker.minValue = 0
        minutePicker.maxValue = 59
        // Pads to two digits, so 7 shows as 07.
        val format = NumberPicker.Formatter { String.format("%02d", it) }
        hourPicker.setFormatter(format)
        minutePicker.setFormatter(format)
        addView(hourPicker)
        addView(minutePicker)
        // Every value change, even mid-fling, is reported as made by the user and not ended.
        val onChange = NumberPicker.OnValueChangeListener { _, _, _ -> notifySelected(true, false) }
        hourPicker.setOnValueChangedListener(onChange)
        minutePicker.setOnValueChangedListener(onChange)
        // When a scroll comes to rest, the listener is told again with ended true, so the same
        // time can arrive twice.
        val onScroll = NumberPicker.OnScrollListener { _, state ->
            if (state == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) notifySelected(true, true)
        }
        hourPicker.setOnScrollListener(onScroll)
        minutePicker.setOnScrollListener(onScroll)
    }

    /** Shows the given time without telling the listener. */
    fun setStartTime(hours: Int, minutes: Int, seconds: Int) {
        // Clamps each wheel, so hours 25 shows 23 and minutes -5 shows 00. Seconds are stored
        // without clamping.
        hourPicker.value = hours.coerceIn(0, 23)
        minutePicker.value = minutes.coerceIn(0, 59)
        this.seconds = seconds
    }

    fun setOnTimeSelectedListener(listener: OnTimeSelectedListener?) {
        this.listener = listener
    }

    private fun notifySelected(fromUser: Boolean, ended: Boolean) {
        listener?.onTimeSelected(fromUser, hourPicker.value, minutePicker.value, seconds, ended)
    }
}
