package com.syvitia.android.iggim.ui.desktop.negative.card

import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.router.AppProvider
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.dao.model.HideAppEntity
import com.syvitia.im.core.model.AppInfoConvert
import com.syvitia.im.core.module.CoreService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import android.content.Context

/**
 * @desc 最近安装卡片
 */
class CardLastInstallAppView : CardContentView, View.OnClickListener {

    private val appInfoList = arrayListOf<AppInfoConvert>()
    private val appLayout1: LinearLayout by lazy { findViewById(R.id.ll_card_app_1) }
    private val appIcon1: AppCompatImageView by lazy { findViewById(R.id.iv_card_app_icon_1) }
    private val appLabel1: TextView by lazy { findViewById(R.id.tv_card_app_label_1) }
    private val appLayout2: LinearLayout by lazy { findViewById(R.id.ll_card_app_2) }
    private val appIcon2: AppCompatImageView by lazy { findViewById(R.id.iv_card_app_icon_2) }
    private val appLabel2: TextView by lazy { findViewById(R.id.tv_card_app_label_2) }
    private val appLayout3: LinearLayout by lazy { findViewById(R.id.ll_card_app_3) }
    private val appIcon3: AppCompatImageView by lazy { findViewById(R.id.iv_card_app_icon_3) }
    private val appLabel3: TextView by lazy { findViewById(R.id.tv_card_app_label_3) }
    private val appLayout4: LinearLayout by lazy { findViewById(R.id.ll_card_app_4) }
    private val appIcon4: AppCompatImageView by lazy { findViewById(R.id.iv_card_app_icon_4) }
    private val appLabel4: TextView by lazy { findViewById(R.id.tv_card_app_label_4) }
    private val appLayout5: LinearLayout by lazy { findViewById(R.id.ll_card_app_5) }
    private val appIcon5: AppCompatImageView by lazy { findViewById(R.id.iv_card_app_icon_5) }
    private val appLabel5: TextView by lazy { findViewById(R.id.tv_card_app_label_5) }

    var onLoadDataObserver: OnLoadDataObserver? = null

    constructor(context: Context) : super(context) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_last_install)
        tvCardTitle.text = context.getString(R.string.newly_installed)

        // The layout must be inflated before any slot view is touched. The lazy findViewById
        // lookups would otherwise resolve before the views exist and cache nothing usable.
        LayoutInflater.from(context).inflate(R.layout.layout_card_last_install_app, flyCardContent)
        appLayout1.setOnClickListener(this)
        appLayout2.setOnClickListener(this)
        appLayout3.setOnClickListener(this)
        appLayout4.setOnClickListener(this)
        appLayout5.setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_last_install)
        tvCardTitle.text = context.getString(R.string.newly_installed)

        LayoutInflater.from(context).inflate(R.layout.layout_card_last_install_app, flyCardContent)
        appLayout1.setOnClickListener(this)
        appLayout2.setOnClickListener(this)
        appLayout3.setOnClickListener(this)
        appLayout4.setOnClickListener(this)
        appLayout5.setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_last_install)
        tvCardTitle.text = context.getString(R.string.newly_installed)

        LayoutInflater.from(context).inflate(R.layout.layout_card_last_install_app, flyCardContent)
        appLayout1.setOnClickListener(this)
        appLayout2.setOnClickListener(this)
        appLayout3.setOnClickListener(this)
        appLayout4.setOnClickListener(this)
        appLayout5.setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_last_install)
        tvCardTitle.text = context.getString(R.string.newly_installed)

        LayoutInflater.from(context).inflate(R.layout.layout_card_last_install_app, flyCardContent)
        appLayout1.setOnClickListener(this)
        appLayout2.setOnClickListener(this)
        appLayout3.setOnClickListener(this)
        appLayout4.setOnClickListener(this)
        appLayout5.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {
            R.id.ll_card_app_1 -> {
                // Each slot checks the list size, so tapping an empty or not-yet-loaded slot does
                // nothing and logs no event.
                if (appInfoList.size > 0) {
                    logStartApplicationEvent()
                    AppTools.startApp(context, null, appInfoList[0].intent)
                }
            }
            R.id.ll_card_app_2 -> {
                if (appInfoList.size > 1) {
                    logStartApplicationEvent()
                    AppTools.startApp(context, null, appInfoList[1].intent)
                }
            }
            R.id.ll_card_app_3 -> {
                if (appInfoList.size > 2) {
                    logStartApplicationEvent()
                    AppTools.startApp(context, null, appInfoList[2].intent)
                }
            }
            R.id.ll_card_app_4 -> {
                if (appInfoList.size > 3) {
                    logStartApplicationEvent()
                    AppTools.startApp(context, null, appInfoList[3].intent)
                }
            }
            R.id.ll_card_app_5 -> {
                if (appInfoList.size > 4) {
                    logStartApplicationEvent()
                    AppTools.startApp(context, null, appInfoList[4].intent)
                }
            }
        }
    }

    override fun reset() {
    }

    override fun onDetachedFromWindow() {
        // Disposing before detaching stops a pending load from updating a view that is no longer
        // attached.
        onLoadDataObserver?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Disposing the previous load first keeps a slower earlier query from overwriting the card
     * after a newer refresh has started.
     */
    override fun refreshContent() {
        onLoadDataObserver?.dispose()
        // This runs on the main thread because of observeOn below, so it may touch views directly.
        onLoadDataObserver = OnLoadDataObserver { tempList ->
            appInfoList.clear()

            // Removal happens on this mutable copy, which leaves the emitted list untouched.
            val appList =
                arrayListOf<AppInfoConvert>().apply {
                    addAll(tempList)
                }

            // Drop apps the user has hidden
            val hideApps: List<HideAppEntity>? = CoreService.getInstance().getAppDbModule().hideAppList
            // A null or empty hidden list removes nothing. An app whose componentName is null is
            // always kept, because there is no package to compare.
            hideApps?.let {
                if (hideApps.isNotEmpty()) {
                    for (hideAppEntity in hideApps) {
                        // The iterator's remove is used so entries can be dropped during the scan
                        // without a concurrent modification error.
                        val i = appList.iterator()
                        while (i.hasNext()) {
                            val appInfo = i.next()
                            if(appInfo.componentName != null) {
                                if(TextUtils.equals(hideAppEntity.packName, appInfo.componentName!!.packageName)) {
                                    i.remove()
                                }
                            }
                        }
                    }
                }
            }

            // The card hides itself when nothing is left after filtering, for example when all
            // five fetched apps are hidden.
            if(appList.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE

                // appInfoList is filled in the same order as the slots, so slot N's click handler
                // launches appList[N-1].
                appInfoList.addAll(appList)

                appLayout1.visibility = View.VISIBLE
                appIcon1.setImageBitmap(ThemesUtils.getAppIconBitmap(appList[0]))
                appLabel1.text = appList[0].title.toString()

                if (appList.size > 1) {
                    appLayout2.visibility = View.VISIBLE
                    appIcon2.setImageBitmap(ThemesUtils.getAppIconBitmap(appList[1]))
                    appLabel2.text = appList[1].title.toString()
                } else {
                    // INVISIBLE, not GONE, keeps the empty slot's space, so the shown slots stay
                    // in their fixed positions. For example, with 3 apps left, slots 4 and 5 keep
                    // their space but show nothing.
                    appLayout2.visibility = View.INVISIBLE
                }

                if (appList.size > 2) {
                    appLayout3.visibility = View.VISIBLE
                    appIcon3.setImageBitmap(ThemesUtils.getAppIconBitmap(appList[2]))
                    appLabel3.text = appList[2].title.toString()
                } else {
                    appLayout3.visibility = View.INVISIBLE
                }

                if (appList.size > 3) {
                    appLayout4.visibility = View.VISIBLE
                    appIcon4.setImageBitmap(ThemesUtils.getAppIconBitmap(appList[3]))
                    appLabel4.text = appList[3].title.toString()
                } else {
                    appLayout4.visibility = View.INVISIBLE
                }

                if (appList.size > 4) {
                    appLayout5.visibility = View.VISIBLE
                    appIcon5.setImageBitmap(ThemesUtils.getAppIconBitmap(appList[4]))
                    appLabel5.text = appList[4].title.toString()
                } else {
                    appLayout5.visibility = View.INVISIBLE
                }
            }
        }

        onLoadDataObserver?.let {
            Observable.create<List<AppInfoConvert>> { emitter ->
                emitter.onNext(AppTools.getNewInstallApps(context, 5))
                emitter.onComplete()
            }.subscribeOn(Schedulers.c())
                .unsubscribeOn(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it)
        }
    }

    private fun openAppModule() {
        val appModule: AppProvider = RouterManage.AppModule
        appModule.openNoteContent(context)
    }

    private fun openAppManage() {
        val appModule = RouterManage.AppModule
        appModule.openNoteList(context)
    }

    private fun openAppPage(id: Long) {
        val appModule = RouterManage.AppModule
        appModule.openNoteContent(context, id)
    }

    class OnLoadDataObserver(val onLoadData: (tempList: List<AppInfoConvert>) -> Unit) : DisposableObserver<List<AppInfoConvert>>() {
        override fun onNext(t: List<AppInfoConvert>) {
            onLoadData.invoke(t)
        }

        override fun onError(e: Throwable) {
            // On error the callback never runs, so the card keeps whatever it showed before.
            e.printStackTrace()
        }

        override fun onComplete() {
        }

    }

    /**
     * This is only called just before an app is launched from a filled slot.
     */
    fun logStartApplicationEvent() {
        AppTools.logEvent("02010022")
        FirebaseEvent.logEvent("new_use_start_application")
    }
}
