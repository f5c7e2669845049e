/*
 * Produces the list of apps offered for memory cleaning. scanMemory returns a cold Observable that
 * maps installed packages, other than this app, by package name. It asks MemoryUtil for running
 * packages and keeps only those found in the map, or every installed app when none are reported as
 * running. The result is pushed to the view and emitted once. No scheduler is set here, so the
 * work runs on whichever thread the caller subscribes on.
 */
package com.syvitia.android.iggim.ui.desktop.negative.presenter.impl

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil
import com.syvitia.android.iggim.ui.desktop.negative.model.AppInfoDataIntent
import com.syvitia.android.iggim.ui.desktop.negative.model.AppInfoDataSource
import com.syvitia.android.iggim.ui.desktop.negative.presenter.IMemoryScanPresenter
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.MLog
import io.reactivex.Observable
import java.util.ArrayList
import java.util.HashMap

class MemoryScanPresenter(val view: IMemoryScanPresenter.View) : LifePresenter(), IMemoryScanPresenter {

    override fun scanMemory(): Observable<ArrayList<AppInfoDataIntent>> {
        return buildKillListObservable()
    }

    private fun buildKillListObservable(): Observable<ArrayList<AppInfoDataIntent>> {
        return Observable.create<ArrayList<AppInfoDataIntent>> { emitter ->
            MLog.logDebugWithTag("Dev_MemoryScanActivity", "getNeedKillList start")
            // Keyed by package name; a later entry with the same name replaces the earlier one.
            val appMap: MutableMap<String, AppInfoDataSource> = HashMap()
            val allApps: List<AppInfoDataSource> = getAllApps()
            val killList = ArrayList<AppInfoDataIntent>()
            for (appInfo in allApps) {
                val pkg = appInfo.packageName ?: continue
                appMap[pkg] = appInfo
            }
            MLog.logDebugWithTag("Dev_MemoryScanActivity", "getNeedKillList 11")
            val runningApps =  MemoryUtil.getRunningAppPackages(context3, 24)
            MLog.logDebugWithTag("Dev_MemoryScanActivity", "getNeedKillList 22")

            // When no running packages are reported, every installed app is listed. The result is
            // then empty only if nothing besides this app is installed.
            if (runningApps.isEmpty()) {
                for (appInfo in allApps) {
                    val dataIntent = AppInfoDataIntent()
                    dataIntent.appName = appInfo.appName
                    dataIntent.packageName = appInfo.packageName
                    killList.add(dataIntent)
                }
            } else {
                for (packageName in runningApps) {
                    val appInfo = appMap[packageName]
                    // Running packages that are not in the installed map are skipped. This
                    // includes this app, which getInstalledPackages leaves out.
                    if (appInfo == null || TextUtils.isEmpty(appInfo.packageName)) continue
                    val dataIntent = AppInfoDataIntent()
                    dataIntent.appName = appInfo.appName
                    dataIntent.packageName = appInfo.packageName
                    killList.add(dataIntent)
                }
            }

            MLog.logDebugWithTag("Dev_MemoryScanActivity", "getNeedKillList end")
            // The view receives the list inside the emission, before onNext, on the subscribing
            // thread.
            view.showScanResult(killList)
            emitter.onNext(killList)
            emitter.onComplete()
        }
    }

    override fun getRunningAppNames(context: Context): List<String> {
        // Same lookup as the scan, but with the caller's context and 8 instead of 24 as the second
        // argument.
        return MemoryUtil.getRunningAppPackages(context, 8)
    }

    private fun getAllApps(): List<AppInfoDataSource> {
        val resultList = ArrayList<AppInfoDataSource>()
        val packages = getInstalledPackages(context3)
        for (packageInfo in packages) {
            val packageName = packageInfo.packageName ?: continue
            val dataItem = AppInfoDataSource()
            dataItem.packageName = packageName
            // loadLabel sits outside the try, so an exception there ends the scan; in RxJava 2 a
            // throw inside create is routed to onError. A failed icon lookup only leaves icon
            // unset, and the item is still added.
            dataItem.appName = packageInfo.applicationInfo.loadLabel(context3.packageManager).toString()
            try {
                dataItem.icon = context3.packageManager.getApplicationIcon(packageInfo.packageName)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            resultList.add(dataItem)
        }
        return resultList
    }

    /**
     * 获取已安装的应用（不含本应用）
     */
    private fun getInstalledPackages(context: Context): List<PackageInfo> {
        val installedPackages = ArrayList<PackageInfo>()
        try {
            val packageManager = context.packageManager
            // Flag 0 requests no extra package details. If this call throws, an empty list is
            // returned.
            val packageInfos = packageManager.getInstalledPackages(0)
            for (packageInfo in packageInfos) {
                if (packageInfo.packageName != this.context3.packageName) {
                    installedPackages.add(packageInfo)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return installedPackages
    }
}
