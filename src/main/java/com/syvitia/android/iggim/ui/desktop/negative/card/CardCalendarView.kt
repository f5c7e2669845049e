/*
 * Shows up to three of today's remaining calendar events in a launcher card, read from the Android
 * calendar provider. A reload starts from refreshContent, from a provider change seen by
 * calendarObserver, or from a granted permission, and always goes through getDataFromDB.
 * getDataFromDB checks READ_CALENDAR, then runs queryEvents on a new thread with RxJava and hands
 * the sorted list to onLoadData on the main thread. onLoadData fills the rows using
 * formatEventTimes and keeps the list in showList, which onClick later indexes to open an event.
 * The content observer is registered on attach, or after the permission is granted, and is
 * unregistered on detach, where the pending load is also disposed.
 */
package com.syvitia.android.iggim.ui.desktop.negative.card

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.CalendarContract
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import biweekly.ICalVersion
import biweekly.io.ParseContext
import biweekly.io.scribe.property.RecurrenceRuleScribe
import biweekly.parameter.ICalParameters
import biweekly.property.RecurrenceRule
import biweekly.util.Duration

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.model.CalendarEvent
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Card content view that swaps between a no-permission panel, an empty panel and up to three event
 * rows, and handles clicks on all of them itself.
 */
class CardCalendarView : CardContentView, View.OnClickListener {
    /**
     * Passes each emitted list to the callback; an error is only printed, so a failed query leaves
     * the card showing whatever it showed before.
     */
    class OnLoadDataObserver(val onLoadData: (List<CalendarEvent>) -> Unit) : DisposableObserver<List<CalendarEvent>>() {

        override fun onNext(t: List<CalendarEvent>) {
            onLoadData.invoke(t)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

        override fun onComplete() {
        }

    }

    /**
     * Subscription of the latest load; getDataFromDB disposes it before starting a new query, so
     * only the newest result reaches onLoadData, and onDetachedFromWindow disposes it so no result
     * lands on a detached view.
     */
    var onLoadDataObserver: OnLoadDataObserver? = null
    /**
     * Keeps registerCalendarObserver from registering twice, since both attach and a granted
     * permission call it; detach resets it so the next attach registers again.
     */
    var hasRegisterContentObserver = false

    /**
     * 24-hour clock with Locale.US; used by formatEventTimes, which onLoadData calls on the main
     * thread.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.US)
    /**
     * Last loaded list; indices 0 to 2 match rows 1 to 3, and onClick checks its size before
     * indexing because a row can be clicked before any load has finished.
     */
    private val showList = ArrayList<CalendarEvent>()

    private val llNoPermission: LinearLayout
    private val llEmpty: LinearLayout
    /**
     * Each of the three rows has a layout, a title, a time range and a hint on when the event
     * starts.
     */
    private val llCardSchedule1: LinearLayout
    private val tvCardSchedule1: TextView
    private val tvCardScheduleTime1: TextView
    private val tvCardScheduleTimeTip1: TextView

    private val llCardSchedule2: LinearLayout
    private val tvCardSchedule2: TextView
    private val tvCardScheduleTime2: TextView
    private val tvCardScheduleTimeTip2: TextView

    private val llCardSchedule3: LinearLayout
    private val tvCardSchedule3: TextView
    private val tvCardScheduleTime3: TextView
    private val tvCardScheduleTimeTip3: TextView

    private val llCardScheduleMenu: LinearLayout

    /**
     * Turns a provider change callback into an empty message on the handler, so the reload runs on
     * the handler's looper; the message code is never read.
     */
    class CalendarObserver(val handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            handler.sendEmptyMessage(1)
        }
    }

    // Reloads the events on the main thread whenever the calendar provider changes
    private val calendarObserver = CalendarObserver(object : Handler(Looper.getMainLooper()) {
        // Any message reloads, so a burst of provider changes starts several loads, each one
        // disposing the one before.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            getDataFromDB()
        }
    })

    /**
     * The base class's ivCardIcon, tvCardTitle and flyCardContent are used right after super(...),
     * so they have to exist by then; the calendar layout is inflated into flyCardContent before
     * the views are looked up in it.
     */
    constructor(context: Context) : super(context) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_calendar)
        tvCardTitle.setText(R.string.card_calendar_title)

        LayoutInflater.from(context).inflate(R.layout.layout_card_calendar, flyCardContent)
        llNoPermission = findViewById(R.id.ll_no_permission)
        llEmpty = findViewById(R.id.ll_empty)
        llCardSchedule1 = findViewById(R.id.ll_card_schedule_1)
        tvCardSchedule1 = findViewById(R.id.tv_card_schedule_1)
        tvCardScheduleTime1 = findViewById(R.id.tv_card_schedule_time_1)
        tvCardScheduleTimeTip1 = findViewById(R.id.tv_card_schedule_time_tip_1)

        llCardSchedule2 = findViewById(R.id.ll_card_schedule_2)
        tvCardSchedule2 = findViewById(R.id.tv_card_schedule_2)
        tvCardScheduleTime2 = findViewById(R.id.tv_card_schedule_time_2)
        tvCardScheduleTimeTip2 = findViewById(R.id.tv_card_schedule_time_tip_2)

        llCardSchedule3 = findViewById(R.id.ll_card_schedule_3)
        tvCardSchedule3 = findViewById(R.id.tv_card_schedule_3)
        tvCardScheduleTime3 = findViewById(R.id.tv_card_schedule_time_3)
        tvCardScheduleTimeTip3 = findViewById(R.id.tv_card_schedule_time_tip_3)
        llCardScheduleMenu = findViewById(R.id.ll_card_schedule_menu)

        llNoPermission.setOnClickListener(this)
        llEmpty.setOnClickListener(this)
        llCardSchedule1.setOnClickListener(this)
        llCardSchedule2.setOnClickListener(this)
        llCardSchedule3.setOnClickListener(this)
        // These two text views are not kept as fields because only their clicks are needed.
        findViewById<TextView>(R.id.tv_card_schedule_reminder_tip).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_card_schedule_edit).setOnClickListener(this)
    }

    /**
     * Same setup as the one-argument constructor; a change to one of the four constructors has to
     * be made in all of them.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_calendar)
        tvCardTitle.setText(R.string.card_calendar_title)

        LayoutInflater.from(context).inflate(R.layout.layout_card_calendar, flyCardContent)
        llNoPermission = findViewById(R.id.ll_no_permission)
        llEmpty = findViewById(R.id.ll_empty)
        llCardSchedule1 = findViewById(R.id.ll_card_schedule_1)
        tvCardSchedule1 = findViewById(R.id.tv_card_schedule_1)
        tvCardScheduleTime1 = findViewById(R.id.tv_card_schedule_time_1)
        tvCardScheduleTimeTip1 = findViewById(R.id.tv_card_schedule_time_tip_1)

        llCardSchedule2 = findViewById(R.id.ll_card_schedule_2)
        tvCardSchedule2 = findViewById(R.id.tv_card_schedule_2)
        tvCardScheduleTime2 = findViewById(R.id.tv_card_schedule_time_2)
        tvCardScheduleTimeTip2 = findViewById(R.id.tv_card_schedule_time_tip_2)

        llCardSchedule3 = findViewById(R.id.ll_card_schedule_3)
        tvCardSchedule3 = findViewById(R.id.tv_card_schedule_3)
        tvCardScheduleTime3 = findViewById(R.id.tv_card_schedule_time_3)
        tvCardScheduleTimeTip3 = findViewById(R.id.tv_card_schedule_time_tip_3)
        llCardScheduleMenu = findViewById(R.id.ll_card_schedule_menu)

        llNoPermission.setOnClickListener(this)
        llEmpty.setOnClickListener(this)
        llCardSchedule1.setOnClickListener(this)
        llCardSchedule2.setOnClickListener(this)
        llCardSchedule3.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_card_schedule_reminder_tip).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_card_schedule_edit).setOnClickListener(this)
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_calendar)
        tvCardTitle.setText(R.string.card_calendar_title)

        LayoutInflater.from(context).inflate(R.layout.layout_card_calendar, flyCardContent)
        llNoPermission = findViewById(R.id.ll_no_permission)
        llEmpty = findViewById(R.id.ll_empty)
        llCardSchedule1 = findViewById(R.id.ll_card_schedule_1)
        tvCardSchedule1 = findViewById(R.id.tv_card_schedule_1)
        tvCardScheduleTime1 = findViewById(R.id.tv_card_schedule_time_1)
        tvCardScheduleTimeTip1 = findViewById(R.id.tv_card_schedule_time_tip_1)

        llCardSchedule2 = findViewById(R.id.ll_card_schedule_2)
        tvCardSchedule2 = findViewById(R.id.tv_card_schedule_2)
        tvCardScheduleTime2 = findViewById(R.id.tv_card_schedule_time_2)
        tvCardScheduleTimeTip2 = findViewById(R.id.tv_card_schedule_time_tip_2)

        llCardSchedule3 = findViewById(R.id.ll_card_schedule_3)
        tvCardSchedule3 = findViewById(R.id.tv_card_schedule_3)
        tvCardScheduleTime3 = findViewById(R.id.tv_card_schedule_time_3)
        tvCardScheduleTimeTip3 = findViewById(R.id.tv_card_schedule_time_tip_3)
        llCardScheduleMenu = findViewById(R.id.ll_card_schedule_menu)

        llNoPermission.setOnClickListener(this)
        llEmpty.setOnClickListener(this)
        llCardSchedule1.setOnClickListener(this)
        llCardSchedule2.setOnClickListener(this)
        llCardSchedule3.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_card_schedule_reminder_tip).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_card_schedule_edit).setOnClickListener(this)
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_calendar)
        tvCardTitle.setText(R.string.card_calendar_title)

        LayoutInflater.from(context).inflate(R.layout.layout_card_calendar, flyCardContent)
        llNoPermission = findViewById(R.id.ll_no_permission)
        llEmpty = findViewById(R.id.ll_empty)
        llCardSchedule1 = findViewById(R.id.ll_card_schedule_1)
        tvCardSchedule1 = findViewById(R.id.tv_card_schedule_1)
        tvCardScheduleTime1 = findViewById(R.id.tv_card_schedule_time_1)
        tvCardScheduleTimeTip1 = findViewById(R.id.tv_card_schedule_time_tip_1)

        llCardSchedule2 = findViewById(R.id.ll_card_schedule_2)
        tvCardSchedule2 = findViewById(R.id.tv_card_schedule_2)
        tvCardScheduleTime2 = findViewById(R.id.tv_card_schedule_time_2)
        tvCardScheduleTimeTip2 = findViewById(R.id.tv_card_schedule_time_tip_2)

        llCardSchedule3 = findViewById(R.id.ll_card_schedule_3)
        tvCardSchedule3 = findViewById(R.id.tv_card_schedule_3)
        tvCardScheduleTime3 = findViewById(R.id.tv_card_schedule_time_3)
        tvCardScheduleTimeTip3 = findViewById(R.id.tv_card_schedule_time_tip_3)
        llCardScheduleMenu = findViewById(R.id.ll_card_schedule_menu)

        llNoPermission.setOnClickListener(this)
        llEmpty.setOnClickListener(this)
        llCardSchedule1.setOnClickListener(this)
        llCardSchedule2.setOnClickListener(this)
        llCardSchedule3.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_card_schedule_reminder_tip).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_card_schedule_edit).setOnClickListener(this)
    }

    /**
     * Does nothing, so the card keeps its last shown content.
     */
    override fun reset() {
    }

    override fun refreshContent() {
        getDataFromDB()
    }

    /**
     * Touches views, so it must run on the main thread; every caller shown here does, including
     * the handler bound to the main looper.
     */
    fun getDataFromDB(){
        // Without READ_CALENDAR the query would fail, so only the no-permission panel is shown and
        // no load starts.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            llNoPermission.visibility = View.VISIBLE
            llEmpty.visibility = View.GONE
            llCardSchedule1.visibility = View.GONE
            llCardSchedule2.visibility = View.GONE
            llCardSchedule3.visibility = View.GONE
            llCardScheduleMenu.visibility = View.GONE
            return
        }

        // The empty panel and the rows keep their earlier state until onLoadData runs.
        llNoPermission.visibility = View.GONE

        onLoadDataObserver?.dispose()
        onLoadDataObserver = OnLoadDataObserver { onLoadData(it) }
        onLoadDataObserver?.let {
            // Each load gets its own thread from Schedulers.newThread; the result is moved to the
            // main thread because onLoadData changes views. An exception thrown inside queryEvents
            // reaches onError and is only printed.
            Observable.create<List<CalendarEvent>> { emitter ->
                queryEvents(emitter)
            }.subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it)
        }
    }

    /**
     * Replaces showList and shows rows for at most the first three events; any further events stay
     * in showList but are not shown. For example, two events give rows 1 and 2 and hide row 3, and
     * an empty list shows the empty panel. The menu is visible in both cases.
     */
    private fun onLoadData(eventList:List<CalendarEvent>){
        showList.clear()
        if (eventList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
            llCardSchedule1.visibility = View.GONE
            llCardSchedule2.visibility = View.GONE
            llCardSchedule3.visibility = View.GONE
            llCardScheduleMenu.visibility = View.VISIBLE
        } else {
            showList.addAll(eventList)
            llEmpty.visibility = View.GONE
            llCardScheduleMenu.visibility = View.VISIBLE

            llCardSchedule1.visibility = View.VISIBLE

            tvCardSchedule1.text = eventList[0].title
            // Index 0 is the time range and index 1 is the hint on when the event starts.
            val times1 = formatEventTimes(eventList[0])
            tvCardScheduleTime1.text = times1[0]
            tvCardScheduleTimeTip1.text = times1[1]

            if (eventList.size > 1) {
                llCardSchedule2.visibility = View.VISIBLE
                tvCardSchedule2.text = eventList[1].title
                val times2 = formatEventTimes(eventList[1])
                tvCardScheduleTime2.text = times2[0]
                tvCardScheduleTimeTip2.text = times2[1]
            } else {
                llCardSchedule2.visibility = View.GONE
            }

            if (eventList.size > 2) {
                llCardSchedule3.visibility = View.VISIBLE
                tvCardSchedule3.text = eventList[2].title
                val times3 = formatEventTimes(eventList[2])
                tvCardScheduleTime3.text = times3[0]
                tvCardScheduleTimeTip3.text = times3[1]
            } else {
                llCardSchedule3.visibility = View.GONE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Does nothing without the permission; in that case the onClick permission flow registers
        // the observer later.
        registerCalendarObserver()
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id falls through without doing anything.
        when (v?.id) {
            R.id.ll_no_permission -> {
                AppTools.logEvent("02010014")
                // A permission request needs an activity; if getLauncher returns null, the click
                // does nothing.
                val activity = AppTools.getLauncher()
                activity?.let {
                    RxPermissionsHelp.requestPermissions(it, object : RxPermissionListener {
                        override fun onPermissionResult(isSuccess: Boolean, permission: String) {
                            if (isSuccess) {
                                // Registration was skipped at attach time while the permission was
                                // missing, so it is done here before the reload.
                                registerCalendarObserver()
                                getDataFromDB()
                            }
                        }
                    }, Manifest.permission.READ_CALENDAR)
                }
            }

            R.id.ll_empty -> {
                AppTools.logEvent("02010015")
                // ACTION_INSERT on the events URI opens a calendar app's new-event screen.
                // NEW_TASK lets it start from a non-activity context, and a failure such as no app
                // handling the intent is only logged.
                val intent = Intent(Intent.ACTION_INSERT)
                try {
                    intent.data = CalendarContract.Events.CONTENT_URI
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    com.syvitia.common.MLog.logErrorWithTag("MLog", e.message)
                }
            }

            R.id.ll_card_schedule_1 -> {
                // A row can be clicked before the list holds that many events, so the click is
                // ignored then.
                if (showList.size <= 0) return
                openEvent(showList[0])
            }

            R.id.ll_card_schedule_2 -> {
                if (showList.size <= 1) return
                openEvent(showList[1])
            }

            R.id.ll_card_schedule_3 -> {
                if (showList.size <= 2) return
                openEvent(showList[2])
            }

            R.id.tv_card_schedule_reminder_tip -> {
                AppTools.logEvent("02010016")
                val intent = Intent(Intent.ACTION_VIEW)
                try {
                    // Builds the calendar provider's time URI with the current millis appended,
                    // which a calendar app opens at that moment.
                    val builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
                    ContentUris.appendId(builder, System.currentTimeMillis())
                    intent.data = builder.build()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    com.syvitia.common.MLog.logErrorWithTag("MLog", e.message)
                }
            }

            R.id.tv_card_schedule_edit -> {
                // Same insert intent and log code as the empty panel.
                AppTools.logEvent("02010015")
                val intent = Intent(Intent.ACTION_INSERT)
                try {
                    intent.data = CalendarContract.Events.CONTENT_URI
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    com.syvitia.common.MLog.logErrorWithTag("MLog", e.message)
                }
            }
        }
    }

    /**
     * Unregisters before calling super, resets the flag so a later attach registers again, and
     * disposes the load so its result is not applied to a detached view.
     */
    override fun onDetachedFromWindow() {
        context.contentResolver.unregisterContentObserver(calendarObserver)
        hasRegisterContentObserver = false
        onLoadDataObserver?.dispose()
        super.onDetachedFromWindow()
    }

    // Collects the events that overlap the time between now and the next midnight, sorted by start
    private fun queryEvents(emitter: ObservableEmitter<List<CalendarEvent>>) {
        // No projection or selection is given, so every event of every calendar is read and the
        // day filter is applied in memory row by row; column indices are looked up again for each
        // row.
        val calendarCursor: Cursor? = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)
        val list = ArrayList<CalendarEvent>()
        // A null cursor leads to an empty list being emitted, which shows the empty panel.
        if (calendarCursor != null) {
            // Start of tomorrow
            val cal = Calendar.getInstance()
            // Although it is named dayStart, this value is the end of the window: at 15:30 it is
            // the coming 00:00.
            cal.add(Calendar.DAY_OF_YEAR, 1)
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.MILLISECOND] = 0
            val dayStartInMillis = cal.timeInMillis

            val now = Calendar.getInstance().timeInMillis
            try {
            while (calendarCursor.moveToNext()) {
                // DURATION, RRULE and EVENT_TIMEZONE can be null, and the code below handles a
                // null duration and a null rule.
                val calendarEvent = CalendarEvent(
                    calendarCursor.getLong(calendarCursor.getColumnIndex(CalendarContract.Events._ID)),
                    calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID)),
                    calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Events.TITLE)),
                    calendarCursor.getLong(calendarCursor.getColumnIndex(CalendarContract.Events.DTSTART)),
                    calendarCursor.getLong(calendarCursor.getColumnIndex(CalendarContract.Events.DTEND)),
                    calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Events.DURATION)),
                    calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Events.RRULE)),
                    calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)))
                // Without an end time the event ends after its duration, or else at the next midnight
                if (calendarEvent.dtEnd <= 0) {
                    // Parsed as an iCalendar duration, so a start of 10:00 with "PT1H30M" gets an
                    // end of 11:30.
                    val duration = calendarEvent.duration
                    if (duration != null) {
                        calendarEvent.dtEnd = calendarEvent.dtStart + Duration.parse(duration).toMillis()
                    }

                    if (duration == null) {
                        // Reusing cal is safe because dayStartInMillis was already taken from it;
                        // a start at 14:00 gets an end at the following midnight.
                        cal.timeInMillis = calendarEvent.dtStart
                        cal.add(Calendar.DAY_OF_YEAR, 1)
                        cal[Calendar.HOUR_OF_DAY] = 0
                        cal[Calendar.MINUTE] = 0
                        cal[Calendar.SECOND] = 0
                        cal[Calendar.MILLISECOND] = 0
                        calendarEvent.dtEnd = cal.timeInMillis
                    }
                }

                // The length of the event, which each occurrence of a recurring event is assumed
                // to share.
                val duration = calendarEvent.dtEnd - calendarEvent.dtStart
                if (calendarEvent.rRule != null) {
                    try {
                        val parseContext = ParseContext()
                        parseContext.setVersion(ICalVersion.V2_0)
                        val scribe = RecurrenceRuleScribe()
                        // The rule text is parsed as iCalendar 2.0. A parse or iteration error is
                        // caught below and drops the event entirely, since the non-recurring
                        // branch only takes events without a rule.
                        val rRule = scribe.parseText(calendarEvent.rRule, null, ICalParameters(), parseContext) as RecurrenceRule
                        // Occurrence starts are generated from dtStart in the event's own time
                        // zone; an id that TimeZone does not know falls back to GMT.
                        val valueIt = rRule.getDateIterator(
                            Date(calendarEvent.dtStart),
                            TimeZone.getTimeZone(calendarEvent.eventTimezone)
                        )
                        var isExceedDay = false
                        // Occurrences come in order, so the first one starting after the window
                        // end stops the loop, which keeps an endless rule from iterating forever.
                        while (valueIt.hasNext() && !isExceedDay) {
                            val valueEvent = valueIt.next() as Date
                            if (valueEvent.time > dayStartInMillis) {
                                isExceedDay = true
                            } else if (isOverlapping(
                                    now,
                                    valueEvent.time,
                                    valueEvent.time + duration,
                                    dayStartInMillis
                                )
                            )
                            {
                                // For a daily 09:00 to 10:00 event created weeks ago, at 09:30
                                // this is today's 09:00. nowStartTime drives the sorting, the row
                                // text and the times openEvent passes on.
                                calendarEvent.nowStartTime = valueEvent.time
                                list.add(calendarEvent)
                                // Only the earliest matching occurrence is listed.
                                break
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A one-off event from 08:00 to 09:00 is dropped at 10:00 because it has already
                // ended, and one starting at the next midnight is dropped because its start is not
                // before the window end.
                if (calendarEvent.rRule == null && isOverlapping(
                        now,
                        calendarEvent.dtStart,
                        calendarEvent.dtEnd,
                        dayStartInMillis
                    )
                )
                {
                    calendarEvent.nowStartTime = calendarEvent.dtStart
                    list.add(calendarEvent)
                }

            }
            } finally {
                // Closed even when reading a row throws, and the exception then reaches onError.
                calendarCursor.close()
            }
        }

        if (list.isNotEmpty() && list.size > 1) {
            // Earliest start first; sortBy is stable, so events with the same start keep their
            // cursor order.
            list.sortBy { it.nowStartTime }
        }
        // Emits a single list and completes, so each subscription gets exactly one result.
        emitter.onNext(list)
        emitter.onComplete()
    }

    fun registerCalendarObserver() {
        if (hasRegisterContentObserver) return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) return
        // notifyForDescendants is true, so changes to single event URIs under the events URI also
        // trigger a reload.
        context.contentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, calendarObserver)
        hasRegisterContentObserver = true
    }

    // True when the range [start, end) intersects [now, dayEnd)
    fun isOverlapping(now: Long, start: Long, end: Long, dayEnd: Long): Boolean {
        // Works for any pair of half-open ranges: at now 10:00, an event from 09:00 to 10:30
        // matches, but one ending at exactly 10:00 does not.
        return now < end && start < dayEnd
    }

    // Returns the event's time range within today and a hint on how soon it starts
    fun formatEventTimes(calendarEvent: CalendarEvent): Array<String> {
        // Reads the clock at call time rather than load time, so the hint can lag until the next
        // reload.
        val calendar = Calendar.getInstance()
        val now = calendar.timeInMillis
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.MILLISECOND] = 0
        val today = calendar.timeInMillis
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val nextDay = calendar.timeInMillis
        val start = calendarEvent.nowStartTime
        // End is the occurrence start plus the original length, which also holds for recurring
        // occurrences.
        val end = start + (calendarEvent.dtEnd - calendarEvent.dtStart)

        // The range is clipped to today: an occurrence from 22:00 yesterday that lasts 4 hours
        // shows "00:00-02:00", and one running past midnight ends with "24:00".
        val timeString = (if (start < today) {
            "00:00"
        } else {
            timeFormat.format(start)
        }) + "-" + if (end >= nextDay) {
            "24:00"
        } else {
            timeFormat.format(end)
        }

        // An event that has started shows the "now" text. Otherwise whole minutes are shown under
        // an hour and whole hours beyond that, both truncated: 59m59s shows 59, 30 seconds shows
        // 0, and 2h50m shows 2.
        val createTimeString = if (start <= now) {
            context.getString(R.string.launcher_screen_txt_schedule_now)
        } else {
            val diff = start - now
            if (diff < 60 * 60 * 1000) {
                context.getString(R.string.launcher_screen_txt_schedule_minute, (diff / (60 * 1000)).toString())
            } else {
                context.getString(R.string.launcher_screen_txt_schedule_hour, (diff / (60 * 60 * 1000)).toString())
            }
        }

        return arrayOf(timeString, createTimeString)
    }

    /**
     * Opens the event by id with the begin and end extras of the chosen occurrence, so a calendar
     * app shows that instance of a recurring event; a failure is only logged.
     */
    fun openEvent(calendarEvent: CalendarEvent) {
        val intent = Intent(Intent.ACTION_VIEW)
        try {
            val calUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, calendarEvent.id)
            intent.data = calUri
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarEvent.nowStartTime)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEvent.nowStartTime + (calendarEvent.dtEnd - calendarEvent.dtStart))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            com.syvitia.common.MLog.logErrorWithTag("MLog", "openEvent:" + e.message)
        }
    }
}
