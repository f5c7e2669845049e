/*
 * Shows a launcher card with up to five recently used apps, each in an icon-and-label slot that
 * opens the app when tapped. refreshContent queries the app history on a new background thread and
 * hands the result on the main thread to an OnLoadDataObserver. That observer drops hidden
 * packages, stores the remaining apps in appList and fills the slots in order. onClick reads
 * appList by slot position, so taps launch nothing until a refresh has delivered data. Each new
 * refresh, and detaching from the window, disposes the previous observer so an older query's
 * result is no longer delivered.
 */
package com.syvitia.android.iggim.ui.desktop.negative.card

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.android.launcher3.AppInfo
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.CoreService

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Implements View.OnClickListener itself so all five slot layouts share one handler that branches
 * on the clicked view's id.
 */
class CardRecentlyUsedAppView : CardContentView, View.OnClickListener {

    /**
     * Slot one's views. Slots one to five map to list indexes 0 to 4 in both refreshContent and
     * onClick.
     */
    val layoutApp1: LinearLayout
    val iconApp1: AppCompatImageView
    val labelApp1: TextView

    val layoutApp2: LinearLayout
    val iconApp2: AppCompatImageView
    val labelApp2: TextView

    val layoutApp3: LinearLayout
    val iconApp3: AppCompatImageView
    val labelApp3: TextView

    val layoutApp4: LinearLayout
    val iconApp4: AppCompatImageView
    val labelApp4: TextView

    val layoutApp5: LinearLayout
    val iconApp5: AppCompatImageView
    val labelApp5: TextView

    /**
     * All four constructors run the same setup: set the card header icon and title, inflate the
     * slot layout into flyCardContent, look up the fifteen slot views, then register this view as
     * each slot's click listener. Inflation must come first so the slot ids exist when they are
     * looked up.
     */
    constructor(context: Context) : super(context) {
        ivCardIcon.setBackgroundResource(R.drawable.pa)
        tvCardTitle.text = context.getString(R.string.R8)

        LayoutInflater.from(context).inflate(R.layout.P4, flyCardContent)
        layoutApp1 = findViewById(R.id.Vb)
        iconApp1 = findViewById(R.id.H8)
        labelApp1 = findViewById(R.id.wp)
        layoutApp2 = findViewById(R.id.Wb)
        iconApp2 = findViewById(R.id.I8)
        labelApp2 = findViewById(R.id.xp)
        layoutApp3 = findViewById(R.id.Xb)
        iconApp3 = findViewById(R.id.J8)
        labelApp3 = findViewById(R.id.yp)
        layoutApp4 = findViewById(R.id.Yb)
        iconApp4 = findViewById(R.id.K8)
        labelApp4 = findViewById(R.id.zp)
        layoutApp5 = findViewById(R.id.Zb)
        iconApp5 = findViewById(R.id.L8)
        labelApp5 = findViewById(R.id.Ap)
        layoutApp1.setOnClickListener(this)
        layoutApp2.setOnClickListener(this)
        layoutApp3.setOnClickListener(this)
        layoutApp4.setOnClickListener(this)
        layoutApp5.setOnClickListener(this)
    }

    /**
     * Same body as the single-argument constructor. Any change to slot setup has to be repeated in
     * all four constructors.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ivCardIcon.setBackgroundResource(R.drawable.pa)
        tvCardTitle.text = context.getString(R.string.R8)

        LayoutInflater.from(context).inflate(R.layout.P4, flyCardContent)
        layoutApp1 = findViewById(R.id.Vb)
        iconApp1 = findViewById(R.id.H8)
        labelApp1 = findViewById(R.id.wp)
        layoutApp2 = findViewById(R.id.Wb)
        iconApp2 = findViewById(R.id.I8)
        labelApp2 = findViewById(R.id.xp)
        layoutApp3 = findViewById(R.id.Xb)
        iconApp3 = findViewById(R.id.J8)
        labelApp3 = findViewById(R.id.yp)
        layoutApp4 = findViewById(R.id.Yb)
        iconApp4 = findViewById(R.id.K8)
        labelApp4 = findViewById(R.id.zp)
        layoutApp5 = findViewById(R.id.Zb)
        iconApp5 = findViewById(R.id.L8)
        labelApp5 = findViewById(R.id.Ap)
        layoutApp1.setOnClickListener(this)
        layoutApp2.setOnClickListener(this)
        layoutApp3.setOnClickListener(this)
        layoutApp4.setOnClickListener(this)
        layoutApp5.setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        ivCardIcon.setBackgroundResource(R.drawable.pa)
        tvCardTitle.text = context.getString(R.string.R8)

        LayoutInflater.from(context).inflate(R.layout.P4, flyCardContent)
        layoutApp1 = findViewById(R.id.Vb)
        iconApp1 = findViewById(R.id.H8)
        labelApp1 = findViewById(R.id.wp)
        layoutApp2 = findViewById(R.id.Wb)
        iconApp2 = findViewById(R.id.I8)
        labelApp2 = findViewById(R.id.xp)
        layoutApp3 = findViewById(R.id.Xb)
        iconApp3 = findViewById(R.id.J8)
        labelApp3 = findViewById(R.id.yp)
        layoutApp4 = findViewById(R.id.Yb)
        iconApp4 = findViewById(R.id.K8)
        labelApp4 = findViewById(R.id.zp)
        layoutApp5 = findViewById(R.id.Zb)
        iconApp5 = findViewById(R.id.L8)
        labelApp5 = findViewById(R.id.Ap)
        layoutApp1.setOnClickListener(this)
        layoutApp2.setOnClickListener(this)
        layoutApp3.setOnClickListener(this)
        layoutApp4.setOnClickListener(this)
        layoutApp5.setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {

        ivCardIcon.setBackgroundResource(R.drawable.pa)
        tvCardTitle.text = context.getString(R.string.R8)

        LayoutInflater.from(context).inflate(R.layout.P4, flyCardContent)
        layoutApp1 = findViewById(R.id.Vb)
        iconApp1 = findViewById(R.id.H8)
        labelApp1 = findViewById(R.id.wp)
        layoutApp2 = findViewById(R.id.Wb)
        iconApp2 = findViewById(R.id.I8)
        labelApp2 = findViewById(R.id.xp)
        layoutApp3 = findViewById(R.id.Xb)
        iconApp3 = findViewById(R.id.J8)
        labelApp3 = findViewById(R.id.yp)
        layoutApp4 = findViewById(R.id.Yb)
        iconApp4 = findViewById(R.id.K8)
        labelApp4 = findViewById(R.id.zp)
        layoutApp5 = findViewById(R.id.Zb)
        iconApp5 = findViewById(R.id.L8)
        labelApp5 = findViewById(R.id.Ap)
        layoutApp1.setOnClickListener(this)
        layoutApp2.setOnClickListener(this)
        layoutApp3.setOnClickListener(this)
        layoutApp4.setOnClickListener(this)
        layoutApp5.setOnClickListener(this)
    }

    /**
     * Apps currently shown, in slot order after hidden apps are removed. It is empty until the
     * first refresh delivers, and it is cleared at the start of each delivery.
     */
    private val appList = ArrayList<AppInfo>()

    /**
     * Each branch checks the list size before indexing, so a slot with no app behind it does
     * nothing. With three apps, for example, slots four and five are ignored. The analytics event
     * is logged before the app is started.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.Vb -> {
                if (appList.size > 0) {
                    launchRecentApp()
                    AppTools.startApp(context, null, appList[0].intent)
                }
            }
            R.id.Wb -> {
                if (appList.size > 1) {
                    launchRecentApp()
                    AppTools.startApp(context, null, appList[1].intent)
                }
            }
            R.id.Xb -> {
                if (appList.size > 2) {
                    launchRecentApp()
                    AppTools.startApp(context, null, appList[2].intent)
                }
            }
            R.id.Yb -> {
                if (appList.size > 3) {
                    launchRecentApp()
                    AppTools.startApp(context, null, appList[3].intent)
                }
            }
            R.id.Zb -> {
                if (appList.size > 4) {
                    launchRecentApp()
                    AppTools.startApp(context, null, appList[4].intent)
                }
            }
        }
    }

    /**
     * Disposes before calling super so that a query still in flight does not update the views of a
     * detached card.
     */
    override fun onDetachedFromWindow() {
        onLoadDataObserver?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Observer of the most recent refresh. It is null before the first refresh and replaced on
     * every refresh.
     */
    var onLoadDataObserver: OnLoadDataObserver? = null

    /**
     * Records the launch in both AppTools and FirebaseEvent. onClick calls it only when the tapped
     * slot has an app.
     */
    fun launchRecentApp() {
        AppTools.logEvent("02010018")
        FirebaseEvent.logEvent("recently_used_launch_app")
    }

    override fun refreshContent() {
        // Disposing first keeps an older, slower query from later overwriting appList and the
        // slots with outdated results.
        onLoadDataObserver?.dispose()
        // Because of observeOn(mainThread) below, this callback runs on the main thread, where
        // touching views is allowed.
        onLoadDataObserver = OnLoadDataObserver { tempList ->
            appList.clear()
            // Works on a copy so that removing hidden apps leaves the delivered list unchanged.
            val dataList = ArrayList<AppInfo>(tempList)
            // Drop apps the user has hidden
            val hideList = CoreService.getInstance().appDbModule.hideAppList
            // Each hidden entry removes every app whose component package equals its packName.
            // Apps with a null componentName are kept. For example, [A, B, C] with B hidden
            // becomes [A, C].
            if (hideList != null && hideList.isNotEmpty()) {
                hideList.forEach { hiddenApp ->
                    val appIterator = dataList.iterator()
                    while (appIterator.hasNext()) {
                        val app = appIterator.next()
                        if (app.componentName != null && TextUtils.equals(hiddenApp.packName, app.componentName!!.packageName)) {
                            appIterator.remove()
                        }
                    }
                }
            }

            // If the history was empty or every app was hidden, the whole card is removed from the
            // layout.
            if (dataList.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                appList.addAll(dataList)
                // The first slot is always filled when at least one app remains.
                layoutApp1.visibility = View.VISIBLE
                iconApp1.setImageBitmap(ThemesUtils.getThemedIconBitmap(dataList[0]))
                labelApp1.text = dataList[0].title.toString()

                // Slots past the end of the list are made INVISIBLE rather than GONE, so they
                // still take up their space in the layout. With [A, C], slots one and two show A
                // and C, and slots three to five are invisible.
                if (dataList.size > 1) {
                    layoutApp2.visibility = View.VISIBLE
                    iconApp2.setImageBitmap(ThemesUtils.getThemedIconBitmap(dataList[1]))
                    labelApp2.text = dataList[1].title.toString()
                } else {
                    layoutApp2.visibility = View.INVISIBLE
                }
                if (dataList.size > 2) {
                    layoutApp3.visibility = View.VISIBLE
                    iconApp3.setImageBitmap(ThemesUtils.getThemedIconBitmap(dataList[2]))
                    labelApp3.text = dataList[2].title.toString()
                } else {
                    layoutApp3.visibility = View.INVISIBLE
                }
                if (dataList.size > 3) {
                    layoutApp4.visibility = View.VISIBLE
                    iconApp4.setImageBitmap(ThemesUtils.getThemedIconBitmap(dataList[3]))
                    labelApp4.text = dataList[3].title.toString()
                } else {
                    layoutApp4.visibility = View.INVISIBLE
                }
                if (dataList.size > 4) {
                    layoutApp5.visibility = View.VISIBLE
                    iconApp5.setImageBitmap(ThemesUtils.getThemedIconBitmap(dataList[4]))
                    labelApp5.text = dataList[4].title.toString()
                } else {
                    layoutApp5.visibility = View.INVISIBLE
                }
            }
        }
        // The query runs on a fresh thread and the result is delivered on the main thread. let is
        // used because the observer is a mutable nullable property.
        onLoadDataObserver?.let { observer ->
            Observable.create<List<AppInfo>> { emitter->
                queryRecentApps(this@CardRecentlyUsedAppView, emitter)
            }.subscribeOn(Schedulers.newThread())
                    .unsubscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }
    }

    /**
     * This card has nothing to clear on reset.
     */
    override fun reset() {
    }

    companion object {
        /**
         * Emits one list and then completes. The request passes 5, matching the five slots, and a
         * null result from AppTools becomes an empty list, so the card hides instead of showing
         * stale slots.
         */
        private fun queryRecentApps(view: CardRecentlyUsedAppView, emitter: ObservableEmitter<List<AppInfo>>) {
            emitter.onNext(AppTools.getHistoryApps(view.context, 5, 0) ?: emptyList())
            emitter.onComplete()
        }
    }

    /**
     * Adapts a plain callback to RxJava. Errors are only printed, so after a failed query the card
     * keeps whatever it showed before.
     */
    class OnLoadDataObserver(val onLoadData: (List<AppInfo>) -> Unit) : DisposableObserver<List<AppInfo>>() {

        /**
         * No action is needed on completion because the query emits exactly one list.
         */
        override fun onComplete() {

        }

        override fun onNext(t: List<AppInfo>) {
            onLoadData(t)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

    }
}
