package com.syvitia.android.iggim.ui.desktop.negative.card

import android.content.Context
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
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.model.AppInfoConvert
import com.syvitia.im.core.module.CoreService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class CardMostUsedAppView : CardContentView, View.OnClickListener {
    var onLoadDataObserver: OnLoadDataObserver? = null
    private val mostUsedApps = ArrayList<AppInfoConvert>()

    private val mostUsedLayout1: LinearLayout
    private val appIcon1: AppCompatImageView
    private val appLabel1: TextView
    private val mostUsedLayout2: LinearLayout
    private val appIcon2: AppCompatImageView
    private val appLabel2: TextView
    private val mostUsedLayout3: LinearLayout
    private val appIcon3: AppCompatImageView
    private val appLabel3: TextView
    private val mostUsedLayout4: LinearLayout
    private val appIcon4: AppCompatImageView
    private val appLabel4: TextView
    private val mostUsedLayout5: LinearLayout
    private val appIcon5: AppCompatImageView
    private val appLabel5: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_most_used_app)
        tvCardTitle.text = context.getString(R.string.card_most_used_app_title)

        LayoutInflater.from(context).inflate(R.layout.layout_card_most_used_app, flyCardContent)
        mostUsedLayout1 = findViewById(R.id.ll_card_most_used_1)
        appIcon1 = findViewById(R.id.iv_card_app_icon_1)
        appLabel1 = findViewById(R.id.tv_card_app_label_1)
        mostUsedLayout2 = findViewById(R.id.ll_card_most_used_2)
        appIcon2 = findViewById(R.id.iv_card_app_icon_2)
        appLabel2 = findViewById(R.id.tv_card_app_label_2)
        mostUsedLayout3 = findViewById(R.id.ll_card_most_used_3)
        appIcon3 = findViewById(R.id.iv_card_app_icon_3)
        appLabel3 = findViewById(R.id.tv_card_app_label_3)
        mostUsedLayout4 = findViewById(R.id.ll_card_most_used_4)
        appIcon4 = findViewById(R.id.iv_card_app_icon_4)
        appLabel4 = findViewById(R.id.tv_card_app_label_4)
        mostUsedLayout5 = findViewById(R.id.ll_card_most_used_5)
        appIcon5 = findViewById(R.id.iv_card_app_icon_5)
        appLabel5 = findViewById(R.id.tv_card_app_label_5)

        mostUsedLayout1.setOnClickListener(this)
        mostUsedLayout2.setOnClickListener(this)
        mostUsedLayout3.setOnClickListener(this)
        mostUsedLayout4.setOnClickListener(this)
        mostUsedLayout5.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_card_most_used_1 -> if (mostUsedApps.size > 0) {
                logUsageAndStartApp()
                AppTools.startApp(context, null, mostUsedApps[0].getIntent())
            }
            R.id.ll_card_most_used_2 -> if (mostUsedApps.size > 1) {
                logUsageAndStartApp()
                AppTools.startApp(context, null, mostUsedApps[1].getIntent())
            }
            R.id.ll_card_most_used_3 -> if (mostUsedApps.size > 2) {
                logUsageAndStartApp()
                AppTools.startApp(context, null, mostUsedApps[2].getIntent())
            }
            R.id.ll_card_most_used_4 -> if (mostUsedApps.size > 3) {
                logUsageAndStartApp()
                AppTools.startApp(context, null, mostUsedApps[3].getIntent())
            }
            R.id.ll_card_most_used_5 -> if (mostUsedApps.size > 4) {
                logUsageAndStartApp()
                AppTools.startApp(context, null, mostUsedApps[4].getIntent())
            }
        }
    }

    override fun refreshContent() {
        onLoadDataObserver?.dispose()
        onLoadDataObserver = OnLoadDataObserver {
            mostUsedApps.clear()
            val tempList = ArrayList(it)
            // Drop the apps the user has hidden
            val hiddenAppList = CoreService.getInstance().appDbModule.hideAppList
            if (hiddenAppList != null && hiddenAppList.isNotEmpty()) {
                for (app in hiddenAppList) {
                    val iterator = tempList.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (item.componentName != null && TextUtils.equals(app.packName, item.componentName!!.packageName)) {
                            iterator.remove()
                        }
                    }
                }
            }
            if (tempList.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                mostUsedApps.addAll(tempList)
                mostUsedLayout1.visibility = View.VISIBLE
                appIcon1.setImageBitmap(ThemesUtils.getThemedIconBitmap(tempList[0]))
                appLabel1.text = tempList[0].title.toString()

                if (tempList.size > 1) {
                    mostUsedLayout2.visibility = View.VISIBLE
                    appIcon2.setImageBitmap(ThemesUtils.getThemedIconBitmap(tempList[1]))
                    appLabel2.text = tempList[1].title.toString()
                } else {
                    mostUsedLayout2.visibility = View.INVISIBLE
                }

                if (tempList.size > 2) {
                    mostUsedLayout3.visibility = View.VISIBLE
                    appIcon3.setImageBitmap(ThemesUtils.getThemedIconBitmap(tempList[2]))
                    appLabel3.text = tempList[2].title.toString()
                } else {
                    mostUsedLayout3.visibility = View.INVISIBLE
                }

                if (tempList.size > 3) {
                    mostUsedLayout4.visibility = View.VISIBLE
                    appIcon4.setImageBitmap(ThemesUtils.getThemedIconBitmap(tempList[3]))
                    appLabel4.text = tempList[3].title.toString()
                } else {
                    mostUsedLayout4.visibility = View.INVISIBLE
                }

                if (tempList.size > 4) {
                    mostUsedLayout5.visibility = View.VISIBLE
                    appIcon5.setImageBitmap(ThemesUtils.getThemedIconBitmap(tempList[4]))
                    appLabel5.text = tempList[4].title.toString()
                } else {
                    mostUsedLayout5.visibility = View.INVISIBLE
                }
            }
        }

        onLoadDataObserver?.let {
            Observable.create<List<AppInfoConvert>> { emitter ->
                val list = AppTools.getHistoryApps(context, 5, 1)
                emitter.onNext(list ?: emptyList())
                emitter.onComplete()
            }.subscribeOn(Schedulers.c())
                    .unsubscribeOn(Schedulers.c())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it)
        }
    }

    override fun onDetachedFromWindow() {
        onLoadDataObserver?.dispose()
        super.onDetachedFromWindow()
    }

    override fun reset() {
    }

    class OnLoadDataObserver(val onLoadData: ((List<AppInfoConvert>) -> Unit)) : DisposableObserver<List<AppInfoConvert>>() {
        override fun onNext(result: List<AppInfoConvert>) {
            onLoadData(result)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

        override fun onComplete() {
        }
    }

    fun logUsageAndStartApp() {
        AppTools.logEvent("02010019")
        FirebaseEvent.logEvent("often_use_start_application")
    }

    private fun openAppById(id: Long) {
        RouterManage.AppModule.openNoteContent(context, id)
    }

    private fun openAppModule() {
        RouterManage.AppModule.openNoteContent(context)
    }

    private fun openAppManager() {
        RouterManage.AppModule.openNoteList(context)
    }
}
