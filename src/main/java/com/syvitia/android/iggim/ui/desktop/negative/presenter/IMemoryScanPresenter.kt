package com.syvitia.android.iggim.ui.desktop.negative.presenter

import android.content.Context
import com.syvitia.android.iggim.ui.desktop.negative.model.AppInfoDataIntent
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import io.reactivex.Observable
import java.util.ArrayList

/**
 * Presenter interface for the memory scanning screen
 */
interface IMemoryScanPresenter : ILifePresenter {

    /**
     * View callback interface for the memory scanning screen; showScanResult takes the same
     * ArrayList<AppInfoDataIntent> type that scanMemory emits.
     */
    interface View {
        /**
         * Display scan result data
         */
        fun showScanResult(apps: ArrayList<AppInfoDataIntent>)
    }

    /**
     * Scan memory
     */
    fun scanMemory(): Observable<ArrayList<AppInfoDataIntent>>

    /**
     * Get the names of running apps
     */
    fun getRunningAppNames(context: Context): List<String>
}
