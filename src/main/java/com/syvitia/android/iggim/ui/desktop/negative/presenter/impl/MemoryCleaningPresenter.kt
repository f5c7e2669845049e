/*
 * Kills the background processes of a given list of apps and reports how much memory was freed.
 * cleanMemory returns a cold Observable; nothing runs until it is subscribed. Once subscribed, it
 * reads free RAM, asks ActivityManager to kill each package and reads free RAM again. It then
 * emits one adjusted megabyte figure on the main thread.
 */
package com.syvitia.android.iggim.ui.desktop.negative.presenter.impl

import android.app.ActivityManager
import android.content.Context
import com.syvitia.android.iggim.ui.desktop.negative.model.AppInfoDataIntent
import com.syvitia.android.iggim.ui.desktop.negative.presenter.IMemoryCleaningPresenter
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.DeviceUtils
import com.syvitia.app.framework.wl.presenter.LifePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Random

class MemoryCleaningPresenter(val view: IMemoryCleaningPresenter.View) : LifePresenter(), IMemoryCleaningPresenter {
    override fun cleanMemory(apps: ArrayList<AppInfoDataIntent>): Observable<Int> {
        return Observable.create<Int> { emitter ->
            val availBefore = DeviceUtils.getFreeRAM(context3) / GB
            apps.forEach {
                it.packageName?.let { packageName ->
                    killBackgroundProcess(context3, packageName)
                }
            }
            val availAfter = DeviceUtils.getFreeRAM(context3) / GB
            // Free RAM is read in GB, so the difference times 1024 gives MB, truncated. A rise of
            // 0.05 GB gives 51, which getCleanSize turns into 255.
            val clean = ((availAfter - availBefore) * 1024).toInt()
            emitter.onNext(getCleanSize(clean))
            emitter.onComplete()
        }.subscribeOn(Schedulers.newThread()).unsubscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun killBackgroundProcess(context: Context, processName: String) {
        try {
            // A package named system is never passed to killBackgroundProcesses. Any exception
            // from the call is printed and swallowed, so the remaining apps are still processed.
            if ("system" == processName) {
                return
            }
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            mActivityManager.killBackgroundProcesses(processName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 未释放内存时返回 10~99 之间的随机值，小于 100 时放大 5 倍
     */
    private fun getCleanSize(cleanSize: Int): Int {
        var size = cleanSize
        when {
            cleanSize <= 0 -> size = Random().nextInt(90) + 10
            cleanSize < 100 -> size = cleanSize * 5
        }
        return size
    }

    companion object {
        private const val GB = 1024.0 * 1024 * 1024
    }
}
