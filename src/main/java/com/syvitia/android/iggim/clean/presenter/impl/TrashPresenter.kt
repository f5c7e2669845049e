/*
 * Runs a junk-clean screen as a chain of background scans and then keeps the user's selection and
 * cleaning in step with it. cancelClean checks storage permission and waits for
 * TrashCleanGlobalManager, then starts the chain in this order: RAM, app cache, uninstall residue,
 * ads, useless APKs and DCIM thumbnails. Each step runs on Schedulers.io, finishes on the main
 * thread, and starts the next step from both its success and its error handler, so one failing
 * scanner does not end the chain. Each step turns its result into a TrashGroup with TrashChild
 * rows (and TrasjChildDetails rows for app cache) in groups, and adds every deletable path to
 * selectedPaths as preselected. onScanCompleted hands the results to the global manager and moves
 * state to STATE_RESULT. After that, the check handlers keep trashSize, the group and child
 * selected sizes, the check states, selectedPaths and typePathMap consistent until cleanSelected
 * or onChildDetailClicked removes the chosen items.
 */
package com.syvitia.android.iggim.clean.presenter.impl

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.collection.ArrayMap
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.clean.IntentUtil
import com.syvitia.android.iggim.clean.TrashCleanGlobalManager
import com.syvitia.android.iggim.clean.UseReportManager
import com.syvitia.android.iggim.clean.bean.AdTotalTrash
import com.syvitia.android.iggim.clean.bean.AdTrash
import com.syvitia.android.iggim.clean.bean.AppCache
import com.syvitia.android.iggim.clean.bean.AppInfo
import com.syvitia.android.iggim.clean.bean.DCIMThumbnails
import com.syvitia.android.iggim.clean.bean.GlobalTrash
import com.syvitia.android.iggim.clean.bean.SystemCache
import com.syvitia.android.iggim.clean.bean.TrashGroup
import com.syvitia.android.iggim.clean.bean.TrashListExpandItemInfo
import com.syvitia.android.iggim.clean.bean.UninstallResidual
import com.syvitia.android.iggim.clean.bean.UselessApk
import com.syvitia.android.iggim.clean.largefile.FileCleanCacheManage
import com.syvitia.android.iggim.clean.presenter.ITrashPresenter
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil
import com.syvitia.android.iggim.clean.utils.CleanUtils
import com.syvitia.android.iggim.clean.utils.ConvertUtils
import com.syvitia.android.iggim.clean.utils.StorageUtil
import com.syvitia.android.iggim.clean.utils.getRamCleanInterval
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.PermissionsHelper
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.api.rx.RxHandler
import com.syvitia.im.core.constant.TrashConstants
import com.syvitia.im.core.dao.model.AppCacheModel
import com.syvitia.im.core.eventbus.TrashSizeCommand
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.clean.AppCachePathHelper
import com.syvitia.im.core.module.clean.bean.TrashChild
import com.syvitia.im.core.module.clean.bean.TrasjChildDetails
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.MLogHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * The scan lambdas write groups, selectedPaths and the scanned bean fields on io threads, and the
 * view's check handlers read and change them on the main thread. The chain starts each step only
 * after the previous one has delivered, so its own steps do not run over each other.
 */
class TrashPresenter(view: ITrashPresenter.IView) : LifePresenter(), ITrashPresenter {

    companion object {
        /**
         * These three state values are what cleanSelected dispatches on and what is passed to
         * view.showProgressPercent.
         */
        val STATE_PERMISSION = 0
        val STATE_SCANNING = 1
        val STATE_RESULT = 2
        val TAG = "TrashPresenter"
    }

    /**
     * Set to STATE_PERMISSION or STATE_SCANNING by cancelClean, depending on storage permission,
     * and to STATE_RESULT by onScanCompleted when some trash was found.
     */
    private var state = STATE_PERMISSION

    /**
     * 是否首次风险软件扫描
     */
    var isFirstRiskScan = false

    /**
     * 整个应用信息的缓存,用于存储所有应用信息的缓存
     */
    var appInfoMap: ArrayMap<String, MutableList<AppInfo>>? = null

    /**
     * 应用缓存数据
     */
    var appCache: AppCache? = null

    /**
     * 对象- 应用卸载残留
     */
    var uninstallResidual: UninstallResidual? = null

    /**
     * 对象- 广告垃圾
     */
    var adTrash: AdTotalTrash? = null

    /**
     *  对象- 无用安装包
     */
    var uselessApk: UselessApk? = null

    /**
     * 对象- DCIM图片缩略图
     */
    var dcimThumbnails: DCIMThumbnails? = null

    /**
     * 实际累计需要显示的总大小
     */
    var trashSize = 0L
    /**
     * 本次扫描的总垃圾大小
     */
    var totalSize = 0L
    /**
     * Nothing in this class assigns a non-zero value to it; cleanSelected subtracts it from
     * totalSize before that comparison.
     */
    var ramSelectedSize = 0L

    /**
     * 需要删除的可以删除的路径集合
     */
    var selectedPaths: ArrayList<String> = ArrayList()

    /**
     * 结构为：key=type,value=路径集合
     */
    var typePathMap: SparseArray<List<String>> = SparseArray()

    /**
     *  垃圾分组的集合
     */
    var groups: MutableList<TrashGroup> = ArrayList()

    /**
     * setSelectAll emits into it; no subscriber is attached in this class.
     */
    var checkProcessor: PublishProcessor<Boolean> = PublishProcessor.create()

    /**
     * 路径对应的child
     */
    private val childByPath = HashMap<String, TrashChild>()

    /**
     * getExpandItemList returns it; nothing in this class adds to it.
     */
    var expandItems: ArrayList<TrashListExpandItemInfo> = ArrayList()
    /**
     * Runs the timed view callbacks posted by startScan. Each callback checks isActivityAlive
     * before touching the view.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * 内存动画
     */
    private var ramAnimator: ValueAnimator? = null
    /**
    内存总值
     */
    private var ramTotalSize = 0L
    /**
    已经执行完的动画里面的size
     */
    private var ramAnimatedSize = 0L

    /**
     * Set by setGroupType. It picks the toast in cleanSelected (0, 2 or 3) and is passed on to
     * startTrashResult and startTrashAnimation.
     */
    private var scanSource = 0

    /**
     * Each chain step overwrites this with its own subscription, so disposing it cancels only the
     * step that is running now.
     */
    private var scanDisposable: Disposable? = null
    /**
     * Set once by stop and never reset. The RAM end listener and the waitForClean callback check
     * it so that they do not restart work after stop.
     */
    private var isStopped = false

    private val view: ITrashPresenter.IView = view


    /**
     * The cache type name used for app-cache details whose cache model is missing or marked
     * unknown.
     */
    private val defaultCacheName by lazy {
        appContext.getString(R.string.Cp)
    }

    /**
     * 开始扫描的时间
     */
    var scanStartTime: Long = 0

    /**
     * The directory-tree walk that runs alongside the chain; onScanCompleted disposes it when the
     * chain ends.
     */
    var prepareDisposable: Disposable? = null

    /**
     * 内存是否需要清理
     */
    var isRamCleaned = false

    /**
     * Set from setChildChecked when a child's child type is 0. When false, cleanSelected also
     * calls markCachePackagesCleaned.
     */
    var isFullClean = false

    /**
     * Uses animatedFraction, which runs from 0 to 1 through the interpolator, and adds only the
     * step since the last frame to trashSize. Example: with ramTotalSize 1000, frames at fractions
     * 0.25 and 0.6 add 250 and then 350. By the last frame (fraction 1) the total added is exactly
     * ramTotalSize.
     */
    private fun onRamAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedFraction
        val nextRamSize = (fraction * ramTotalSize).toLong()
        var diffSize = nextRamSize - ramAnimatedSize
        ramAnimatedSize = nextRamSize
        trashSize = trashSize + diffSize
        // The posted command carries size 0; it only tells subscribers to refresh from the
        // presenter.
        EventBus.getDefault().post(TrashSizeCommand(0, true))
    }

    /**
     * Counts the RAM size into trashSize over 1500 ms, then continues the chain with
     * scanCacheTrash from the end listener.
     */
    private fun startRamAnimation() {
        ramAnimator = createRamAnimator(1500, 1f, 0f).apply {
            addUpdateListener { onRamAnimationUpdate(it) }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) {
                    // stop sets isStopped before it cancels the animator, and cancel also delivers
                    // onAnimationEnd, so this check keeps a stopped presenter from starting the
                    // cache scan.
                    if (isStopped) {
                        return
                    }
                    ramAnimator = null
                    onRamAnimationEnd()
                }

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationStart(animation: Animator) = Unit

            })
        }
        ramAnimator?.start()
    }

    /**
     * 内存动画结束后开始扫描缓存
     */
    private fun onRamAnimationEnd() {
        scanCacheTrash()
    }

    /**
     * The float values given (1 to 0) are never read, because the update listener uses
     * animatedFraction instead of animatedValue.
     */
    private fun createRamAnimator(duration: Long, vararg floats: Float): ValueAnimator {
        return ValueAnimator().apply {
            setFloatValues(*floats)
            interpolator = AccelerateDecelerateInterpolator()
            this.duration = duration
        }
    }

    /**
     * The same read/write external storage check as hasStoragePermission, exposed to callers
     * outside the class.
     */
    fun checkStoragePermission(): Boolean = PermissionsHelper.hasPermissions(appContext,
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

    private fun hasStoragePermission() = PermissionsHelper.hasPermissions(appContext,
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

    /**
     * Walks the external storage root once, then emits true and completes. An exception here
     * reaches the empty error handler in startPreparingScan.
     */
    private fun prepareScanSources(emitter: ObservableEmitter<Boolean>) {
        CleanUtils.scanDirectoryTree(TrashConstants.EXTERNAL_STORAGE_ROOT)
        emitter.onNext(true)
        emitter.onComplete()
    }


    /**
     * 内存扫描
     */
    private fun scanRam() {
        // Both counters restart at zero so a second scan does not reuse the previous RAM total or
        // animation progress.
        ramTotalSize = 0
        ramAnimatedSize = 0
        scanDisposable = Observable.create<Any> { emitter ->
            val startTime = System.currentTimeMillis()
            // The RAM group is added only when a RAM clean is due, as decided in cancelClean;
            // otherwise ramTotalSize stays 0.
            if (isRamCleaned) {
                ramTotalSize = addRamTrash()
            }
            val useTime = (System.currentTimeMillis() - startTime)
            // Pads the step to at least one second. Example: a 300 ms scan sleeps 700 ms more; a
            // 1200 ms scan does not sleep.
            if (useTime < 1000) {
                Thread.sleep(1000 - useTime)
            }
            emitter.onNext(isRamCleaned)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (isRamCleaned) {
                // If the global manager already holds a RAM size, that size is posted at once and
                // the animation is skipped.
                if (TrashCleanGlobalManager.getInstance().getRamTrashSize() > 0) {
                    EventBus.getDefault().post(TrashSizeCommand(TrashCleanGlobalManager.getInstance().getRamTrashSize(), true))
                    scanCacheTrash()
                } else {
                    // With nothing to count up, the chain goes straight to the cache scan rather
                    // than playing an empty animation.
                    if (ramTotalSize == 0L) {
                        scanCacheTrash()
                    } else {
                        startRamAnimation()
                    }
                }
            } else {
                scanCacheTrash()
            }
        }, {
            //内存扫描异常后开始扫描缓存
            scanCacheTrash()
            MLog.logDebugWithTag(TAG, "scanRam err : " + MLogHelper.getStackTraceString(it))
        })
    }


    /**
     * 缓存扫描
     */
    private fun scanCacheTrash() {
        // Builds the app-cache group on the io thread with the same one-second minimum, then goes
        // on to the uninstall-residue scan whether or not this step failed.
        scanDisposable = Observable.create<Any> { emitter ->
            val startTime = System.currentTimeMillis()
            loadAppInfoMap()
            // Falls back to an empty map so getAppExternalCache always receives a map.
            val infoMap = appInfoMap ?: ArrayMap<String, MutableList<AppInfo>>()
            // addAppCacheTrash reads this field at once, so it has to be assigned before the call.
            appCache = CleanUtils.getAppExternalCache(infoMap, true)
            addAppCacheTrash()
            val useTime = (System.currentTimeMillis() - startTime)
            if (useTime < 1000) {
                try {
                    Thread.sleep(1000 - useTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            emitter.onNext(appCache!!)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            MLog.logDebugWithTag(TAG, "scanCacheCompleted")
            // The loading view is hidden on both paths, so a failed cache scan does not leave it
            // showing.
            view.hideLoading()
            MLog.logDebug("end foreground trash clean")
            //缓存扫完后开始卸载残留扫描
            scanUninstallResidual()
        }, {
            //缓存扫描异常后开始卸载残留扫描
            MLog.logDebugWithTag(TAG, "scanCacheTrash err : " + MLogHelper.getStackTraceString(it))
            view.hideLoading()
            MLog.logDebug("end foreground trash clean")
            scanUninstallResidual()
        })
    }

    /**
     * DCIM图片缩略图扫描
     */
    private fun scanDcimThumbnails() {
        // The last scan step. It has no one-second padding and ends the chain through
        // onScanCompleted on both paths.
        scanDisposable = Observable.create<Any> { emitter ->
            dcimThumbnails = CleanUtils.getDcimThumbnails()
            // The size is posted even when it is zero. The group is added only for a positive
            // size.
            EventBus.getDefault().post(TrashSizeCommand(dcimThumbnails!!.getSize(), true))
            if (dcimThumbnails!!.getSize() > 0) {
                addDcimTrash()
            }
            emitter.onNext(dcimThumbnails!!)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

            onScanCompleted()

        }, {
            //DCIM图片扫描异常后结束扫描
            onScanCompleted()
            MLog.logDebugWithTag(TAG, "scanDcimThumbnails err : " + MLogHelper.getStackTraceString(it))
        })
    }


    /**
     * Stops the scanner and the directory walk, then either closes the screen when nothing was
     * found or publishes the results and shows them.
     */
    private fun onScanCompleted() {
        CleanUtils.cancelScan()
        prepareDisposable!!.dispose()
        MLog.logDebugWithTag(TAG, "onChildCheckListener scanCompleted mTrashSize = $trashSize")
        // Zero trash counts as a finished clean: the last-clean time is stored, the manager's
        // result is cleared, and the result screen opens in place of this one.
        if (trashSize == 0L) {
            KeyValMng.putLong("key_long_last_clean_trash_time", System.currentTimeMillis())
            TrashCleanGlobalManager.getInstance().updateTrash(null)
            IntentUtil.startTrashResult(view.getActivity(), scanSource, 0L)
            view.getActivity().setResult(Activity.RESULT_OK)
            view.getActivity().finish()
        } else {
            // Every scanned bean goes to the manager, with the RAM total as pendingSize. A bean
            // whose scan failed is still null here.
            val trash = GlobalTrash()
            trash.appCache = appCache
            trash.uninstallResidual = uninstallResidual
            trash.adTotal = adTrash
            trash.uselessApk = uselessApk
            trash.dcimThumbnails = dcimThumbnails
            trash.pendingSize = ramTotalSize
            TrashCleanGlobalManager.getInstance().updateTrash(trash)
            // The displayed size becomes the manager's own total, and totalSize is set to it, so
            // the two are equal until the user changes the selection.
            trashSize = TrashCleanGlobalManager.getInstance().getTotalTrashSize()
            totalSize = trashSize
            MLog.logDebugWithTag(TAG, "onChildCheckListener scanCompleted mTotalSize = $totalSize")
            val size = StorageUtil.toStorageSize(totalSize)
            view.hideScanning()

            // The scanned and displayed sizes start out the same, because everything is
            // preselected.
            view.showSizeInfo(0L, 1, size, size)
            state = STATE_RESULT
            view.showProgressPercent(state)
        }


    }


    /**
     * 广告扫描
     */
    private fun scanAdTrash() {
        // Builds the ad group on the io thread with the one-second minimum, then goes on to the
        // useless-APK scan on both paths.
        scanDisposable = Observable.create<Any> { emitter ->
            val startTime = System.currentTimeMillis()
            adTrash = CleanUtils.scanAdTrash(true)
            MLog.logDebugWithTag(TAG, "广告垃圾 onNext  size ： " + adTrash!!.getSize())
            addAdTrash()
            val useTime = (System.currentTimeMillis() - startTime)
            if (useTime < 1000) {
                Thread.sleep(1000 - useTime)
            }
            emitter.onNext(adTrash!!)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // The progress view is hidden only on success; on error the chain moves on without
            // this call.
            view.hideProgress()
            //广告扫描完后开始无用安装包扫描
            scanUselessApk()
        }, {
            //广告扫描异常后开始无用安装包扫描
            scanUselessApk()
            MLog.logDebugWithTag(TAG, "scanAdTrash err : " + MLogHelper.getStackTraceString(it))
        })
    }


    /**
     * 无用安装包扫描
     */
    private fun scanUselessApk() {
        // Builds the APK group on the io thread with the one-second minimum, then goes on to the
        // DCIM scan on both paths.
        scanDisposable = Observable.create<Any> { emitter ->
            val startTime = System.currentTimeMillis()
            uselessApk = CleanUtils.getUselessApk(true)
            addApkTrash()
            val useTime = (System.currentTimeMillis() - startTime)
            if (useTime < 1000) {
                Thread.sleep(1000 - useTime)
            }
            emitter.onNext(uselessApk!!)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

            // showNoResult is called only on success, before the DCIM scan starts.
            view.showNoResult()
            scanDcimThumbnails()
        }, {
            scanDcimThumbnails()
            MLog.logDebugWithTag(TAG, "scanUninstallResidual err : " + MLogHelper.getStackTraceString(it))
        })
    }

    /**
     * 应用卸载残留扫描
     */
    private fun scanUninstallResidual() {
        // Builds the uninstall-residue group on the io thread. It needs the installed-app map,
        // which it loads here if the cache step did not.
        scanDisposable = Observable.create<Any> { emitter ->
            val startTime = System.currentTimeMillis()
            loadAppInfoMap()
            val infoMap = appInfoMap!!
            // A missing entry becomes an empty app list, so the scanner still runs with no
            // installed apps to compare against.
            val tempAppsList = infoMap["no_system_app_key"]

            uninstallResidual = CleanUtils.scanUninstallResidual(TrashConstants.EXTERNAL_STORAGE_ROOT, tempAppsList
                    ?: emptyList<AppInfo>(), true)
            EventBus.getDefault().post(TrashSizeCommand(uninstallResidual!!.getSize(), true))
            addUninstallResidualGroup()
            val useTime = (System.currentTimeMillis() - startTime)
            if (useTime < 1000) {
                Thread.sleep(1000 - useTime)
            }
            emitter.onNext(uninstallResidual!!)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Wrapped so that a failure in the view call or in starting the ad scan is logged
            // rather than thrown from the subscriber.
            try {
                MLog.logDebugWithTag(TAG, "scanUninstallCompleted")
                view.showScanning()
                scanAdTrash()
            } catch (e: Throwable) {
                MLog.logDebugWithTag(TAG, "scanUninstallResidual err : " + MLogHelper.getStackTraceString(e))
            }
        }, {
            //卸载残留扫描异常后开始广告扫描
            try {
                MLog.logDebugWithTag(TAG, "scanUninstallResidual err : " + MLogHelper.getStackTraceString(it))
                scanAdTrash()
            } catch (e: Throwable) {
                MLog.logDebugWithTag(TAG, "scanUninstallResidual err : " + MLogHelper.getStackTraceString(e))
            }
        })
    }

    /**
     * Loads the installed-app map only the first time it is needed; later calls keep the existing
     * map.
     */
    private fun loadAppInfoMap() {
        if (appInfoMap == null) {
            appInfoMap = CleanUtils.getInstalledAppMap(appContext)
        }
    }

    /**
     * 添加“其他”分组: the list's ad row (count 11 in TrashGroupItemViewHolder); subscribers get none.
     */
    private fun addOtherGroup() {
        // Subscribers never get this row. For everyone else, the check keeps at most one type-11
        // group in groups, even if this runs again.
        if (CoreService.getInstance().getSubsModule().isVip) {
            return
        }
        var hasOther = false
        groups.forEach {
            if (it.getTrashType() == 11) {
                hasOther = true
            }
        }
        if (!hasOther) {
            val group = TrashGroup()
            group.setTrashType(11)
            group.setCount(11)
            group.setExpanded(false)
            groups.add(group)
        }
    }

    /**
     * 应用卸载残留
     */
    private fun addUninstallResidualGroup() {
        // Adds one preselected child per residual file, of child type 2. Each path goes into
        // selectedPaths and childByPath. Nothing is added when the residue size is zero.
        if (uninstallResidual!!.getSize() > 0) {
            val children = ArrayList<TrashChild>()
            val group = TrashGroup()
            group.setTotalSize(uninstallResidual!!.getSize())
            group.setName(appContext.getString(R.string.E))
            group.setExpanded(false)
            group.setSelected(true)
            uninstallResidual!!.getFiles().forEach {
                val temp = File(it.path)
                val childItem = TrashChild()
                childItem.setName(temp.name)
                childItem.setPath(it.path)
                childItem.setSelected(true)
                // The child size is what the scan measured under the path.
                childItem.setSize(it.getSize())
                childItem.setType(2)
                children.add(childItem)
                addSelectedPath(it.path)
                childByPath[it.path] = childItem
            }
            group.setChildren(children)
            group.setTrashType(2)
            groups.add(group)
        }
    }

    /**
     * 缓存数据
     */
    private fun addAppCacheTrash() {
        // Adds one child per app that has at least one detail. Apps of type 0 use their
        // system-cache entries and other apps use their cache directories. The group is added only
        // if some child remains.
        if (appCache!!.getSize() > 0) {
            val children = ArrayList<TrashChild>()
            val group = TrashGroup()
            group.setTotalSize(appCache!!.getSize())
            group.setName(appContext.getString(R.string.r))
            group.setExpanded(false)
            group.setSelected(true)
            appCache!!.getApps().forEach { info ->
                val childItem = TrashChild()
                childItem.setName(info.getAppName())
                childItem.setPaths(info.getFilePaths())
                childItem.setPath(info.getApkPath())
                childItem.setPackageName(info.packageName)
                childItem.setSelected(true)
                childItem.setSize(info.getSize())
                // Non-zero app types get a PNG icon and child type 1. Type 0 entries add their
                // size to the manager's base trash size and become child type 0.
                if (info.getType() != 0) {
                    val drawable = info.getApplicationInfo().loadIcon(appContext.packageManager)
                    childItem.setIcon(ConvertUtils.drawableToBytes(drawable, Bitmap.CompressFormat.PNG))
                    childItem.setType(1)
                    childItem.setCount(1)
                } else {
                    TrashCleanGlobalManager.getInstance().setBaseTrashSize(TrashCleanGlobalManager.getInstance().getBaseTrashSize() + info.getSize())
                    childItem.setType(0)
                }

                val details: MutableList<TrasjChildDetails> = ArrayList()
                // Failures while reading system-cache entries are caught, which leaves that child
                // with whatever details were built before the error.
                if (info.getType() == 0) {
                    try {
                        val systemCacheList = mutableListOf<SystemCache>()
                        info.getSystemCaches()?.let {
                            systemCacheList.addAll(it)
                        }
                        systemCacheList.forEach {
                            val cacheDetilsItem = TrasjChildDetails()
                            cacheDetilsItem.setSelected(true)
                            cacheDetilsItem.setName(it.getLabel())
                            cacheDetilsItem.setPackageName(it.getPackageName())
                            cacheDetilsItem.setType(0)
                            cacheDetilsItem.setSize(it.getCacheSize())
                            cacheDetilsItem.setIcon(it.getAppInfo().loadIcon(appContext.packageManager))
                            details.add(cacheDetilsItem)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Indexes this package's known cache models by path, so that each cache
                    // directory below can look up its type name.
                    val cacheList: List<AppCacheModel> = AppCachePathHelper.getInstance().getAppCacheModels(info.packageName)
                    val pathCacheMap = HashMap<String, AppCacheModel>()
                    cacheList.forEach { model ->
                        pathCacheMap.put(model.getPath(), model)
                    }
                    info.getFilePaths().forEach {
                        // Each directory is measured again here. Empty directories are skipped:
                        // they get no detail row and are not selected.
                        val sizeLong = CleanUtils.getDirectorySize(it)
                        if (sizeLong == 0L) {
                            return@forEach
                        }
                        addSelectedPath(it)
                        val cacheDetilsItem = TrasjChildDetails()
                        if (pathCacheMap.containsKey(it)) {
                            val cacheModel = pathCacheMap[it]
                            cacheDetilsItem.setCacheTypeName(cacheModel?.getCacheTypeName())
                            cacheDetilsItem.setCacheType(cacheModel?.getCacheType())
                        }
                        // Falls back to defaultCacheName when no model matched, the cache type is
                        // "Unknown_Cache", or the type name is empty or "unknow".
                        if (cacheDetilsItem.getCacheType() == null || "Unknown_Cache" == cacheDetilsItem.getCacheType() || TextUtils.isEmpty(cacheDetilsItem.getCacheTypeName()) || "unknow" == cacheDetilsItem.getCacheTypeName()) {
                            cacheDetilsItem.setCacheTypeName(defaultCacheName)
                        }
                        cacheDetilsItem.setSelected(true)
                        cacheDetilsItem.setName(it)
                        cacheDetilsItem.setPath(it)
                        cacheDetilsItem.setPackageName(info.packageName)
                        cacheDetilsItem.setType(1)
                        // 扫描结果乘以1.2倍后展示
                        cacheDetilsItem.setSize((sizeLong * 1.2f).toLong())
                        details.add(cacheDetilsItem)
                    }
                }

                // An app whose paths were all empty, or whose system-cache list was empty, is left
                // out of the group.
                if (details.size == 0) {
                    return@forEach
                }
                childItem.setDetails(details)
                children.add(childItem)
            }

            if (children.size == 0) {
                return
            }
            group.setChildren(children)
            group.setTrashType(1)
            groups.add(group)
        }
    }

    /**
     * 添加广告垃圾
     */
    private fun addAdTrash() {
        // Any exception while building the ad group is logged and swallowed, and the ad group is
        // then not added.
        try {
            if (adTrash!!.getSize() > 0) {
                val children = ArrayList<TrashChild>()
                val group = TrashGroup()
                group.setTotalSize(adTrash!!.getSize())
                group.setName(appContext.getString(R.string.p))
                group.setExpanded(false)
                group.setSelected(true)
                MLog.logDebugWithTag(TAG, "广告垃圾 addAdTrash mAdTrash.getAdList().size : " + adTrash?.getAds()?.size)
                adTrash!!.getAds().forEach { model ->
                    if (model.getSize() > 0) {
                        val childItem = TrashChild()
                        childItem.setName(model.getTitle())
                        childItem.setPath(model.getTitle())
                        childItem.setSelected(true)
                        childItem.setSize(model.getSize())
                        childItem.setType(model.getType())
                        childItem.setCount(model.getType())
                        // Only AdTrash models carry an ad id and URL; the URL also becomes the
                        // child's groupKey.
                        if (model is AdTrash) {
                            childItem.setAppName(model.getAdId())
                            childItem.setDescription(model.getAdUrl())
                            childItem.groupKey = model.getAdUrl()
                        }
                        // Every file of the ad is preselected and collected as this child's paths.
                        // setChildChecked and onChildDetailClicked act on these paths.
                        val paths = ArrayList<String>()
                        model.getFiles()?.forEach {
                            paths.add(it.path)
                            addSelectedPath(it.path)
                            MLog.logDebugWithTag(TAG, "广告垃圾路径 : " + it.path)
                        }
                        childItem.setPaths(paths)
                        children.add(childItem)
                    }
                }
                group.setChildren(children)
                group.setTrashType(3)
                groups.add(group)
            }
        } catch (e:Exception){
            MLog.logDebugWithTag(TAG, "广告垃圾 addAdTrash err : " + e.message)
        }
    }

    /**
     * 添加无用安装包
     */
    private fun addApkTrash() {
        // A null APK list means no group at all, even if the reported size is positive.
        if (uselessApk!!.getApkList() == null)
            return

        if (uselessApk!!.getSize() > 0) {
            val children = ArrayList<TrashChild>()
            val group = TrashGroup()
            group.setTotalSize(uselessApk!!.getSize())
            group.setName(appContext.getString(R.string.A))
            group.setExpanded(false)
            group.setSelected(true)
            MLog.logDebugWithTag(TAG, "广告垃圾 addApkTrash mUselessApk.getApkList().size : " + uselessApk!!.getApkList().size)
            // 白名单过滤
            val whiteList = CoreService.getInstance().appDbModule.apkWhiteListByPath
            // An APK whose path is in the whitelist is skipped, and its entry is removed from the
            // map this loop reads. A second APK with the same path is therefore listed.
            uselessApk!!.getApkList().forEach {
                if (whiteList.size > 0 && whiteList.containsKey(it.path)) {
                    whiteList.remove(it.path)
                } else {
                    val childItem = TrashChild()
                    childItem.setName(it.getName())
                    childItem.setPath(it.path)
                    childItem.setSelected(true)
                    childItem.setSize(it.getSize())
                    childItem.setType(4)
                    childItem.setCount(4)
                    childItem.filePath = it.path
                    childItem.setApkInfo(it)
                    children.add(childItem)
                    addSelectedPath(it.path)
                }
            }
            // If every APK was whitelisted, no APK group is added.
            if (children.size == 0) {
                return
            }
            group.setChildren(children)
            group.setTrashType(4)
            groups.add(group)
        }
    }

    /**
     * 添加DCIM缩略图
     */
    private fun addDcimTrash() {
        // Called only for a positive thumbnail size. It adds one preselected child, of type 7, for
        // the thumbnail trash file.
        val children = ArrayList<TrashChild>()
        val group = TrashGroup()
        group.setTotalSize(dcimThumbnails!!.getSize())
        group.setName(appContext.getString(R.string.H))
        group.setExpanded(false)
        group.setSelected(true)
        val childItem = TrashChild()
        childItem.setName(appContext.getString(R.string.t))
        childItem.setSelected(true)
        val drawable = appContext.resources.getDrawable(R.drawable.M6)
        childItem.setIcon(ConvertUtils.drawableToBytes(drawable, Bitmap.CompressFormat.PNG))
        childItem.setSize(dcimThumbnails!!.getSize())
        childItem.setType(7)
        childItem.setPath(dcimThumbnails!!.getTrashFile().path)
        children.add(childItem)
        addSelectedPath(dcimThumbnails!!.getTrashFile().path)

        group.setChildren(children)
        group.setTrashType(7)
        groups.add(group)
    }

    /**
     * 内存
     */
    private fun addRamTrash(): Long {
        // Runs on the io thread and adds the RAM group, with one child of type 5 and no path, so
        // nothing is added to selectedPaths.
        val children = ArrayList<TrashChild>()
        val group = TrashGroup()
        // The used RAM is scaled by 1.2. Example: 2,000,000,000 bytes used gives 2,400,000,000,
        // and that becomes both the group and the child size.
        val ramSize = (CleanUnitUtil.getUsedRamSize(appContext) * 1.2f).toLong()
        MLog.logDebugWithTag(TAG, "addRamTrash >>> getUsedRamSize : $ramSize")
        group.setTotalSize(ramSize)
        group.setName(appContext.getString(R.string.i))
        group.setExpanded(false)
        group.setSelected(true)
        val childItem = TrashChild()
        childItem.setName(appContext.getString(R.string.Ap))
        childItem.setSelected(true)
        val drawable = appContext.resources.getDrawable(R.drawable.N6)
        childItem.setIcon(ConvertUtils.drawableToBytes(drawable, Bitmap.CompressFormat.PNG))
        childItem.setSize(ramSize)
        childItem.setType(5)
        children.add(childItem)
        group.setChildren(children)
        group.setTrashType(5)
        groups.add(group)
        return ramSize
    }

    override fun refreshData() {

    }

    override fun getTrashGroups(): List<TrashGroup> {
        return groups
    }

    /**
     * Plays a fixed sequence of view changes that does not depend on the scan chain: at 600, 1200,
     * 1800, 2400 and 3000 ms, followed by showCleanDone 200 ms after the last one.
     */
    override fun startScan() {

        // 3000 ms split into five equal steps gives 600 ms.
        val timeDelay = TimeUnit.MILLISECONDS.toMillis(3000) / 5

        mainHandler.postDelayed({ notifyViewReady() }, timeDelay)

        mainHandler.postDelayed({ notifyViewIdle() }, 2 * timeDelay)

        mainHandler.postDelayed({ notifyViewDone() }, 3 * timeDelay)

        mainHandler.postDelayed({ notifyViewRefresh() }, 4 * timeDelay)

        mainHandler.postDelayed({ startViewTimer() }, 5 * timeDelay)
    }

    /**
     * Drops a child type's entry from typePathMap once none of its paths remain.
     */
    private fun removePage(type: Int) {
        typePathMap.remove(type)
    }

    private fun putPathsByType(type: Int, paths: List<String>) {
        typePathMap.put(type, paths)
    }

    /**
     * Returns the live map, not a copy.
     */
    override fun getPathsByType(): SparseArray<List<String>> {
        return typePathMap
    }

    /**
     * Starts or restarts a scan despite its name. cleanSelected calls it while scanning, so
     * pressing the button then rescans.
     */
    override fun cancelClean() {
        // These two flags are written only when they still hold their default, so repeated scans
        // do not rewrite them.
        if (!KeyValMng.getBoolean("key_boolean_is_scanned", false)) {
            KeyValMng.putBoolean("key_boolean_is_scanned", true)
        }
        if (KeyValMng.getBoolean("key_boolean_is_first_to_clean", true)) {
            KeyValMng.putBoolean("key_boolean_is_first_to_clean", false)
        }
        CleanUtils.resumeScan()
        // Without storage permission, the screen goes to the permission state and no scan starts.
        if (!hasStoragePermission()) {
            state = STATE_PERMISSION
            view.showProgressPercent(state)
        } else {
            KeyValMng.putLong("key_long_last_scanning_time", 0L)
            // A RAM clean is due once more than getRamCleanInterval() has passed since the stored
            // last RAM clean time. That decides whether scanRam adds a RAM group.
            isRamCleaned = (System.currentTimeMillis() - KeyValMng.getLong("key_long_last_clean_ram_time", 0L) > getRamCleanInterval())
            state = STATE_SCANNING
            view.showProgressPercent(state)
            // Any running step from an earlier scan is disposed so its callbacks cannot carry on
            // an old chain.
            scanDisposable?.dispose()
            scanDisposable = null
            // Listeners are removed before cancel, because cancel also delivers onAnimationEnd,
            // which would otherwise start scanCacheTrash for the old scan.
            ramAnimator?.let {
                it.removeAllListeners()
                it.cancel()
                ramAnimator = null
            }
            startPreparingScan()
            MLog.logDebugWithTag(TAG, "XYKEYscanningTrash")
            // A per-day counter: the key is the fixed prefix followed by TimeUtil.formatToday().
            val count = KeyValMng.getInt("x_real_junkfiles_alarm_today_used_threshold" + TimeUtil.formatToday(), 0) + 1
            KeyValMng.putInt("x_real_junkfiles_alarm_today_used_threshold" + TimeUtil.formatToday(), count)
            MLog.logDebugWithTag(TAG, "XYKEY:X_KEY:$count")
            // A nanosecond timestamp, so it can only be compared with other System.nanoTime
            // values, not with wall-clock times.
            scanStartTime = System.nanoTime()
            MLog.logDebug("start foreground trash clean")
            // The chain starts only when the manager reports completion, and not at all if stop
            // ran first.
            TrashCleanGlobalManager.getInstance().waitForClean(object : TrashCleanGlobalManager.TrashCleanStartCallback {
                override fun onComplete() {
                    if (isStopped) {
                        return
                    }
                    // Resets the size and groups built up by the previous scan before new groups are added.
                    groups.clear()
                    selectedPaths.clear()
                    childByPath.clear()
                    typePathMap.clear()
                    trashSize = 0L
                    addOtherGroup()
                    scanRam()
                }

            })
        }
    }

    /**
     * Runs the directory walk through RxHandler's io transformer and ignores both its result and
     * its errors. The subscription is also registered with addToComposite.
     */
    private fun startPreparingScan() {
        prepareDisposable = Observable.create<Boolean> {
            prepareScanSources(it)
        }.compose(RxHandler.ioTransformer()).subscribe({}, {})
        addToComposite(prepareDisposable)
    }

    private fun notifyViewReady() {
        if (isActivityAlive()) {
            view.hideLoading()
        }
    }

    private fun notifyViewIdle() {
        if (isActivityAlive()) {
            view.showScanning()
        }
    }

    private fun notifyViewDone() {
        if (isActivityAlive()) {
            view.hideProgress()
        }
    }

    private fun notifyViewRefresh() {
        if (isActivityAlive()) {
            view.showNoResult()
        }
    }

    /**
     * Hides scanning, then shows the done state after another 200 ms, if the activity is still not
     * finishing.
     */
    private fun startViewTimer() {
        if (isActivityAlive()) {
            view.hideScanning()
            mainHandler.postDelayed(Runnable { notifyViewFinish() }, 200)
        }
    }


    /**
     * Used by every timed callback, because the handler posts are not cancelled when the screen
     * closes.
     */
    private fun isActivityAlive(): Boolean {
        return !view.getActivity().isFinishing
    }

    private fun notifyViewFinish() {
        if (isActivityAlive()) {
            view.showCleanDone()
        }
    }

    /**
     * 全选传入true，非全选传入false
     */
    override fun setSelectAll(setAllChecked: Boolean) {
        // Only emits the flag; this class does not change any selection here.
        checkProcessor.onNext(setAllChecked)
    }

    override fun handleIntent(intent: Intent) {
        // Read once from the launching intent; isRamCleanedFlag reports this value.
        isFirstRiskScan = intent.getBooleanExtra("is_first_risk_scaning", false)
    }

    /**
     * Opens the result screen with size 0, then closes this screen with RESULT_OK.
     */
    override fun finishClean() {
        IntentUtil.startTrashResult(view.getActivity(), scanSource, 0L)
        view.getActivity().setResult(Activity.RESULT_OK)
        view.getActivity().finish()
    }

    override fun getState() = state

    override fun isRamCleanedFlag() = isFirstRiskScan

    override fun getCurrentTrashSize(): Long = trashSize

    fun getExpandItemList(): List<TrashListExpandItemInfo>? = expandItems

    /**
     * Clears only the displayed size; groups and selections stay as they are.
     */
    fun resetTrashSize() {
        trashSize = 0L
    }

    /**
     * One button, three meanings. With no permission it shows a toast and the empty view, while
     * scanning it rescans, and with results it cleans the selection.
     */
    override fun cleanSelected() {
        when (state) {
            STATE_PERMISSION -> {
                view.showToast("JunkFiles_PermissionApplication_Click")
                view.showEmpty()
            }
            STATE_SCANNING -> {
                //扫描时，该按钮功能为重新扫描
                cancelClean()
            }
            STATE_RESULT -> {
                //扫描结束，该按钮功能为“清理”
                if (scanSource == 0) {
                    view.showToast("Scan_ScanResult_ButtonClean_Click")
                } else if (scanSource == 2) {
                    view.showToast("JunkFiles_ScanResult_ButtonClean_Click")
                } else if (scanSource == 3) {
                    view.showToast("Notification_ScanResult_ButtonClean_Click")
                }

                // With nothing selected, the result state does nothing beyond the toast.
                if (trashSize == 0L) {
                    return
                }

                // Paths grouped by type in typePathMap are added to selectedPaths here, so the
                // clean below covers them. Paths already in the list may be added again at this
                // point.
                val size = typePathMap.size()
                if (size > 0) {
                    for (i in 0 until size) {
                        val key = typePathMap.keyAt(i)
                        selectedPaths.addAll(typePathMap.get(key))
                    }
                }
                if (childByPath.size > 0) {
                    try {
                        selectedPaths.forEach {
                            if (childByPath.containsKey(it)) {
                                val child = childByPath[it]
                                child!!.getSize()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val clickTime = System.currentTimeMillis()
                // Unless a type-0 child was checked last, cached packages are also marked as
                // cleaned.
                if (!isFullClean) {
                    CleanUtils.markCachePackagesCleaned()
                }
                totalSize -= ramSelectedSize
                // Equal sizes mean everything scanned is still selected. Example: a 500 MB scan
                // with 200 MB unchecked leaves trashSize 300 MB. That counts as partial, so only
                // the selected items are removed and the last-clean time is stored as 0.
                if (totalSize != trashSize) {
                    KeyValMng.putLong("key_long_last_clean_trash_time", 0L)
                    TrashCleanGlobalManager.getInstance().removeTrashItems(selectedPaths, isRamCleaned)
                } else {
                    KeyValMng.putLong("key_long_last_clean_trash_time", clickTime)
                    TrashCleanGlobalManager.getInstance().resetResult()
                }
                // Both branches record the click time as the last scan time and add the selected
                // size to the cleaned total.
                KeyValMng.putLong("key_long_last_scanning_time", clickTime)
                CleanUtils.addTotalCleanedSize(trashSize)
                view.getActivity().setResult(Activity.RESULT_OK)
                view.getActivity().finish()
                reportCleanedGroups()
                KeyValMng.putBoolean("key_boolean_has_complete_first_trash_clean", true)
                AppTools.reportEvent("10000007")
                // The animation screen gets the same selectedPaths, size and RAM flag that were
                // used for the clean.
                IntentUtil.startTrashAnimation(appContext, selectedPaths, trashSize, isRamCleaned, scanSource, isFirstRiskScan)
            }
        }
    }

    /**
     * Returns the live selectedPaths list, not a copy, so later selection changes show through it.
     */
    override fun getWhiteListPaths(): ArrayList<String> {
        return selectedPaths
    }

    /**
     * Runs once only. It cancels the scanner, the current chain step and the RAM animator.
     * isStopped is set first so the animator's end callback returns early.
     */
    override fun stop() {
        if (isStopped) {
            return
        }
        isStopped = true
        CleanUtils.cancelScan()
        scanDisposable?.let {
            it.dispose()
            scanDisposable = null
        }
        ramAnimator?.let {
            it.cancel()
            ramAnimator = null
        }
    }

    /**
     * The isChecked argument is ignored; the group's check state decides. States 0 and 1 become 2
     * and select the whole group, and state 2 becomes 0. Afterwards trashSize is recomputed from
     * every group, not adjusted step by step.
     */
    override fun setGroupChecked(pagePos: Int, isChecked: Boolean, group: TrashGroup, groups: List<TrashGroup>) {
        var isSelected = isChecked
        when (group.getCheckState()) {
            0 -> {
                MLog.logDebugWithTag(TAG, "----- += group-1: " + CleanUnitUtil.formatBytes(group.getTotalSize()))
                // A full or partial group becomes fully selected, so its selected size becomes its
                // total size.
                group.selectedSize = group.getTotalSize()
                group.setCheckState(2)
                isSelected = true
            }

            1 -> {
                MLog.logDebugWithTag(TAG, "----- += group-2: " + CleanUnitUtil.formatBytes(group.getTotalSize() - group.getSelectedSize()))
                group.selectedSize = group.getTotalSize()
                group.setCheckState(2)
                isSelected = true
            }

            2 -> {
                MLog.logDebugWithTag(TAG, "----- -= group-3: " + CleanUnitUtil.formatBytes(group.getTotalSize()))
                group.selectedSize = 0L
                group.setCheckState(0)
                isSelected = false
            }
        }

        val trashType = group.type
        // The RAM group has no paths; checking it only turns the RAM clean flag on or off.
        if (trashType != 5) {
            if (trashType == 1 || trashType == 3) {
                group.childList.forEach { child ->
                    if ((child.type != 1 && group.type != 3) || child.getPaths() == null) {
                        return@forEach
                    }
                    child.getPaths().forEach {
                        if (isSelected) {
                            addSelectedPath(it)
                        } else {
                            removeSelectedPath(it)
                        }
                    }
                }
            } else {
                group.childList.forEach {
                    if (isSelected) {
                        addSelectedPath(it.path)
                    } else {
                        removeSelectedPath(it.path)
                    }
                }
            }
        } else {
            isRamCleaned = group.getCheckState() != 0
        }
        // Every child gets the group's new state, and every detail gets the new selection flag.
        updateChildren(isSelected, group.getCheckState(), group.childList)
        trashSize = sumGroupSizes(groups)
        val size = StorageUtil.toStorageSize(trashSize)
        view.showCleanItem(pagePos, -1, CleanUnitUtil.formatStorageSize(size) + size.unit)
    }

    /**
     * Adds the selected size of partly checked groups and the total size of fully checked ones;
     * unchecked groups add nothing. Example: group A partly checked with 40 of 100 selected, plus
     * group B fully checked at 60, gives 100.
     */
    private fun sumGroupSizes(groups: List<TrashGroup>): Long {
        var statisticsSize = 0L
        groups.forEach {
            when (it.getCheckState()) {
                1 -> statisticsSize += it.getSelectedSize()
                2 -> statisticsSize += it.getTotalSize()
            }
        }
        return statisticsSize
    }

    /**
     * Cycles the child's check state the way setGroupChecked does for groups, ignoring isChecked.
     * It adjusts trashSize and the parent's selected size by the difference, then updates the
     * paths, details and parent state.
     */
    override fun setChildChecked(pagePos: Int, groupPos: Int, isChecked: Boolean, parent: TrashGroup, child: TrashChild) {
        var isSelected = isChecked
        MLog.logDebugWithTag(TAG, "onChildCheckListener ----- -= child mTrashSize : $trashSize")
        if (child.getChildType() == 0) {
            isFullClean = isChecked
        }
        when (child.getCheckState()) {
            0 -> {
                trashSize += child.getSize()
                MLog.logDebugWithTag(TAG, "onChildCheckListener----- += child-1: " + CleanUnitUtil.formatBytes(child.getSize()))
                parent.addSelectedSize(child.getSize())
                child.setSelectedSize(child.getSize())
                child.setCheckState(2)
                isSelected = true
            }

            1 -> {
                // A partly checked child adds only what was not yet selected. Example: size 100
                // with 40 selected adds 60 to trashSize and to the parent.
                trashSize += child.getSize() - child.getSelectedSize()
                MLog.logDebugWithTag(TAG, "onChildCheckListener----- += child-2: " + CleanUnitUtil.formatBytes(child.getSize() - child.getSelectedSize()))
                parent.addSelectedSize(child.getSize() - child.getSelectedSize())
                child.setSelectedSize(child.getSize())
                child.setCheckState(2)
                isSelected = true
            }

            2 -> {
                MLog.logDebugWithTag(TAG, "onChildCheckListener ----- -= child getSize : " + child.getSize())
                trashSize -= child.getSize()
                MLog.logDebugWithTag(TAG, "onChildCheckListener----- -= child-3: " + CleanUnitUtil.formatBytes(child.getSize()) + "  mTrashSize " + trashSize)
                parent.subtractSelectedSize(child.getSize())
                child.setSelectedSize(0L)
                child.setCheckState(0)
                isSelected = false
            }
        }
        if (isSelected) {
            when (child.type) {
                3, 31, 32 -> {
                    // Types 3, 31 and 32 keep their paths in typePathMap rather than in
                    // selectedPaths. New paths are merged in without duplicates.
                    val merged = ArrayList<String>(typePathMap.get(child.type) ?: emptyList<String>())
                    child.getPaths()?.forEach {
                        if (!merged.contains(it)) {
                            merged.add(it)
                        }
                    }
                    putPathsByType(child.type, merged)
                }
                5 -> {
                    //do nothing
                }
                // App-cache and type-33 children select each of their paths; other children select
                // their single path.
                1, 33 -> {
                    child.getPaths().forEach {
                        addSelectedPath(it)
                    }
                }
                else -> {
                    addSelectedPath(child.path ?: "")
                }
            }
        } else {
            when (child.type) {
                3, 31, 32 -> {
                    // Removing a type's last path removes its key, so cleanSelected adds nothing
                    // for that type.
                    val remaining = ArrayList<String>(typePathMap.get(child.type) ?: emptyList<String>())
                    child.getPaths()?.forEach {
                        remaining.remove(it)
                        removeSelectedPath(it)
                    }
                    if (remaining.isEmpty()) {
                        removePage(child.type)
                    } else {
                        putPathsByType(child.type, remaining)
                    }
                }
                5 -> {
                    //do nothing
                }
                else -> {
                    if (child.type == 1 || child.type == 33) {
                        child.getPaths().forEach {
                            removeSelectedPath(it)
                        }
                    } else {
                        removeSelectedPath(child.path ?: "")
                    }
                    removeSelectedPath(child.path ?: "")
                }
            }
        }
        // Checking or unchecking a RAM child also turns the RAM clean flag on or off.
        if (child.getChildType() == 5) {
            isRamCleaned = isSelected
        }
        updateDetails(isSelected, child.details)
        // The parent's state is recomputed from all its children after this child changed.
        parent.setCheckState(computeChildState(parent.childList))
        val size = StorageUtil.toStorageSize(trashSize)
        view.showCleanItem(pagePos, groupPos, CleanUnitUtil.formatStorageSize(size) + size.unit)
    }

    /**
     * Uses isChecked as given. It moves trashSize, the child's selected size and the parent's
     * selected size by the detail size, then recomputes both check states from the bottom up.
     */
    override fun setChildDetailChecked(pagePos: Int, groupPos: Int, isChecked: Boolean, parent: TrashGroup, child: TrashChild, detail: TrasjChildDetails) {
        if (isChecked) {
            trashSize += detail.getSize()
            MLog.logDebugWithTag(TAG, "----- += detail-1: " + CleanUnitUtil.formatBytes(detail.getSize()))
            child.addSelectedSize(detail.getSize())
            parent.addSelectedSize(detail.getSize())
            // RAM children's details carry no deletable paths, so the selection list is left alone
            // for them.
            if (child.type != 5) {
                addSelectedPath(detail.path)
            }
        } else {
            trashSize -= detail.getSize()
            MLog.logDebugWithTag(TAG, "----- -= detail-2: " + CleanUnitUtil.formatBytes(detail.getSize()))
            child.subtractSelectedSize(detail.getSize())
            parent.subtractSelectedSize(detail.getSize())
            if (child.type != 5) {
                removeSelectedPath(detail.path)
            }
        }

        // The child counts as selected whenever any of its details is selected.
        child.setCheckState(computeGroupState(child.details))
        child.setSelected(child.getCheckState() != 0)
        parent.setCheckState(computeChildState(parent.childList))
        val size = StorageUtil.toStorageSize(trashSize)
        view.showCleanItem(pagePos, groupPos, CleanUnitUtil.formatStorageSize(size) + size.unit)
    }

    /**
     * Returns 0 when no detail is selected, 2 when all are, and 1 otherwise. An empty list gives
     * 0.
     */
    private fun computeGroupState(children: List<TrasjChildDetails>): Int {
        val selectedChild = ArrayList<TrasjChildDetails>()
        children.forEach {
            if (it.isSelected()) {
                selectedChild.add(it)
            }
        }

        return if (selectedChild.size == 0) {
            0
        } else if (selectedChild.size == children.size) {
            2
        } else {
            1
        }
    }

    /**
     * Pushes one state and one selection flag down to every child and every detail below it.
     */
    private fun updateChildren(isSelected: Boolean, trashState: Int, children: List<TrashChild>) {
        children.forEach {
            it.setCheckState(trashState)
            it.setSelected(isSelected)
            updateDetails(isSelected, it.details)
        }
    }

    /**
     * A null detail list is skipped.
     */
    private fun updateDetails(isSelected: Boolean, details: List<TrasjChildDetails>?) {
        details?.let {
            it.forEach {
                it.setSelected(isSelected)
            }
        }
    }

    /**
     * A child counts as selected if it is flagged or fully checked. Any partly checked child makes
     * the result 1, unless no child counts as selected. Example: three children all selected, one
     * of them partial, gives 1. An empty list gives 0.
     */
    private fun computeChildState(children: List<TrashChild>): Int {

        val selectedChild = ArrayList<TrashChild>()
        var hasPartial = false
        children.forEach {
            if (it.isSelected() || it.getCheckState() == 2) {
                selectedChild.add(it)
            }

            if (it.getCheckState() == 1) {
                hasPartial = true
            }
        }

        return if (selectedChild.size == 0) {
            0
        } else {
            if (!hasPartial && selectedChild.size == children.size) {
                2
            } else {
                1
            }
        }
    }

    /**
     * 将该路径添加到集合中，如果有则不会添加
     */
    private fun addSelectedPath(path: String?) {
        // The contains check scans the whole list, so each add costs time in proportion to the
        // number of selected paths.
        path?.let {
            if (!selectedPaths.contains(it)) {
                selectedPaths.add(it)
            }
        }
    }

    /**
     * 将该路径从集合中除去，如果不存在则不会进行操作
     */
    private fun removeSelectedPath(path: String?) {
        // Because addSelectedPath never adds duplicates, one remove takes out the only copy.
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path)
        }
    }

    /**
     * Adds to the displayed size as it is; nothing here limits or checks the value.
     */
    override fun setCleanedSize(size: Long) {
        trashSize += size
    }

    override fun setGroupType(scanFrom: Int) {
        scanSource = scanFrom
    }

    /**
     * Each group is passed to reportGroupUsage; any exception is printed and stops the rest of the
     * loop.
     */
    private fun reportCleanedGroups() {
        try {
            groups.forEach {
                reportGroupUsage(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Only type-1 groups send a report, with the scanned app cache, and only when appCache is not
     * null.
     */
    private fun reportGroupUsage(group: TrashGroup) {
        when (group.type) {
            1 -> appCache?.let { UseReportManager.reportDailyUsage(it) }
            else -> {
            }
        }
    }


    /**
     * Cleans one child as a whole by passing no detail to onChildDetailClicked.
     */
    override fun onChildClicked(child: TrashChild, group: TrashGroup) {
        onChildDetailClicked(child, group, null)
    }

    /**
     * Drops a cleaned item from the scanned beans. For type 4 it removes the APK path, for type 1
     * it removes the detail path, or the child path when there is no detail. It then republishes
     * the manager's result.
     */
    override fun updateChildDetails(group: TrashGroup, child: TrashChild?, details: TrasjChildDetails?) {
        if (group.type == 4 && child != null) {
            val trashList = ArrayList<String>()
            trashList.add(child.getPath())
            FileCleanCacheManage.removeByPath(child.getPath())
            uselessApk!!.removeByPaths(trashList)
        } else if (group.type == 1) {
            val trashList = ArrayList<String>()
            val path = if (details == null) child!!.getPath() else details.path
            trashList.add(path)
            appCache!!.removeByPaths(trashList)
        }
        TrashCleanGlobalManager.getInstance().publishScanResult()

        // totalSize falls only when a detail was cleaned; cleaning a whole child leaves it
        // unchanged.
        details?.let {
            totalSize -= it.getSize()
        }
    }

    /**
     * Cleans one detail or one child at once. It collects the paths without duplicates, removes
     * them from the manager, updates the stored counters and deletes each non-empty path from disk
     * on the calling thread.
     */
    override fun onChildDetailClicked(child: TrashChild, group: TrashGroup, details: TrasjChildDetails?) {
        val trashList = ArrayList<String>()
        if (details != null) {
            if (!trashList.contains(details.path)) {
                trashList.add(details.path)
            }
        } else {
            // App-cache and type-33 children use all of their paths. Other children use their
            // single path, or their path list when the single path is empty.
            if (child.type == 1 || child.type == 33) {
                child.getPaths().forEach {
                    if (!trashList.contains(it)) {
                        trashList.add(it)
                    }
                }
            } else if (!TextUtils.isEmpty(child.path)) {
                if (!trashList.contains(child.path)) {
                    trashList.add(child.path)
                }
            } else if (child.getPaths() != null && child.getPaths().size > 0) {
                val list = child.getPaths()
                list.forEach {
                    if (!trashList.contains(it)) {
                        trashList.add(it)
                    }
                }
            }
        }
        val clickTime = System.currentTimeMillis()
        // The last-clean time is stored as 0 because this is a single item, not a full clean.
        KeyValMng.putLong("key_long_last_clean_trash_time", 0L)
        TrashCleanGlobalManager.getInstance().removeTrashItems(trashList, isRamCleaned)
        KeyValMng.putLong("key_long_last_scanning_time", clickTime)
        // The cleaned total grows by the detail size when a detail was given, otherwise by the
        // whole child's size.
        CleanUtils.addTotalCleanedSize(details?.getSize() ?: child.getSize())
        reportGroupUsage(group)
        KeyValMng.putBoolean("key_boolean_has_complete_first_trash_clean", true)
        MLog.logDebugWithTag(TAG, "trashList.size ==>> " + trashList.size)
        // Empty entries are skipped. Each path is dropped from the large-file cache before it is
        // deleted.
        for (s in trashList) {
            if (!TextUtils.isEmpty(s)) {
                FileCleanCacheManage.removeByPath(s)
                val result = CleanUtils.deletePathAndGetSize(s)
                MLog.logDebugWithTag(TAG, "清理了垃圾 ：$s >>>> $result")
            }
        }
        MLog.logDebugWithTag(TAG, "clean trashList.size ==>> end")
    }
}
