/*
 * Builds the whitelist screen's data from trash records stored in the app database and hands it to
 * the view. scanWhiteList runs dispatchResume on an IO thread and delivers the group list to
 * showWhiteList on the main thread; on error it only logs. dispatchResume adds one TrashGroup for
 * each record type that has rows, in a fixed order, with every group and child starting selected.
 * updateWhiteList deletes records, and the checkbox methods keep each group's displayMode (0 none,
 * 1 partial, 2 all) in step with its children.
 */
package com.syvitia.android.iggim.clean.presenter.impl

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.text.TextUtils
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.clean.bean.TrashGroup
import com.syvitia.android.iggim.clean.presenter.ITrashWhiteListPresenter
import com.syvitia.android.iggim.clean.utils.CleanUtils
import com.syvitia.android.iggim.clean.utils.ConvertUtils
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.MLog
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.clean.bean.TrashChild
import com.syvitia.im.core.utils.LanguageUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class TrashWhiteListPresenter(private val view: ITrashWhiteListPresenter.IView) : LifePresenter(), ITrashWhiteListPresenter {

    override fun scanWhiteList() {
        // Only onNext is emitted, never onComplete, so the subscriber gets a single list.
        addToComposite(Observable.create<List<TrashGroup>> {
            //扫描白名单
            emitGroups(it)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ groups: List<TrashGroup> -> onScanCompleted(groups) }, { throwable: Throwable -> onScanError(throwable) }))
    }

    private fun onScanCompleted(list: List<TrashGroup>) {
        MLog.logDebug("scanCacheCompleted")
        view.showWhiteList(list)
    }

    /**
     * An exception thrown by dispatchResume escapes the create block, and RxJava routes it to
     * onScanError.
     */
    private fun emitGroups(e: ObservableEmitter<List<TrashGroup>>) {
        e.onNext(dispatchResume())
    }

    /**
     * Runs database queries and PackageManager lookups synchronously; scanWhiteList calls it on
     * the IO scheduler. Groups are appended in the order of types 1, 33, 4, 6 and 9, and a type
     * with no rows adds no group.
     */
    fun dispatchResume(): MutableList<TrashGroup> {
        val list = ArrayList<TrashGroup>()
        //语言支持
        val prefix = LanguageUtils.getCurrentLanguage()
        val languageConfigs = CoreService.instance.appDbModule.getMulteLanguageConfigsByLanguage(prefix)
        val languageMap = HashMap<String, String>()
        languageConfigs.forEach {
            languageMap.put(it.key, it.value)
        }

        //应用缓存
        val context = appContext
        val packageManager = context.packageManager
        val appCacheBeans = CoreService.instance.appDbModule.getTrashInfosByType(1)
        if (appCacheBeans != null && appCacheBeans.size > 0) {
            val children = ArrayList<TrashChild>()
            val trashGroup = TrashGroup().apply {
                name = context.getString(R.string.JunkFiles_AppCache)
                isExpanded = false
                isSelected = true
            }

            for (it in appCacheBeans) {
                // For each record, size is read from the record's _id, name holds the file path
                // and summary holds the package name.
                val trashChild = TrashChild().apply {
                    size = it._id.toLong()
                    count = 1
                    name = it.path
                    summary = it.packageName
                    isSelected = true
                }
                // If the package is not installed, getApplicationInfo throws and that record is
                // skipped. The group is still added, so it can end up with fewer children than
                // rows, or with none.
                try {
                    val applicationInfo = packageManager.getApplicationInfo(it.packageName, 0)
                    trashChild.iconBytes = ConvertUtils.drawableToBytes(applicationInfo.loadIcon(context.packageManager), Bitmap.CompressFormat.PNG)
                    // The label is chosen in steps: the translation of cacheType, else the raw
                    // cacheType, else the generic app-cache string when the value is empty or
                    // "Unknown_Cache". For example, an untranslated "Unknown_Cache" ends up as
                    // JunkFiles_AppCache.
                    var cacheType = languageMap[it.cacheType]
                    if (TextUtils.isEmpty(cacheType)) {
                        cacheType = it.cacheType
                    }
                    if (TextUtils.isEmpty(cacheType) || "Unknown_Cache" == cacheType) {
                        cacheType = context.getString(R.string.JunkFiles_AppCache)
                    }
                    // Here path holds display text, while the real file path stays in name.
                    trashChild.path = cacheType
                    children.add(trashChild)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }

            trashGroup.run {
                setChildren(children)
                type = 1
            }

            list.add(trashGroup)
        }

        //缓存
        val title = context.getString(R.string.JunkFiles_ADJunk)
        addCacheGroup(list, title)

        //安装包
        val apkBeans = CoreService.instance.appDbModule.getTrashInfosByType(4)
        if (apkBeans != null && apkBeans.size > 0) {
            val children = ArrayList<TrashChild>()
            val trashGroup = TrashGroup().apply {
                name = context.getString(R.string.JunkFiles_Apk)
                isExpanded = false
                isSelected = true
            }

            for (it in apkBeans) {
                val trashChild = TrashChild().apply {
                    val file = File(it.path)
                    size = it._id.toLong()
                    name = it.path
                    summary = it.packageName
                    isSelected = true
                    // These children take their count from trashType, whereas app-cache children
                    // always have a count of 1.
                    count = it.trashType.toInt()
                    val apkInfo = CleanUtils.getApkInfo(packageManager, file)
                    if (apkInfo != null && !TextUtils.isEmpty(apkInfo.label)) {
                        path = apkInfo.label
                    } else if (!TextUtils.isEmpty(it.name)) {
                        path = it.name
                    } else {
                        path = file.name
                    }
                    setApkInfo(apkInfo)
                }
                children.add(trashChild)
            }

            trashGroup.run {
                setChildren(children)
                type = 4
            }

            list.add(trashGroup)
        }

        //其他缓存
        val othersTitle = context.getString(R.string.WhiteList_Largefile_others)
        addGroupByType(list, othersTitle, 6)

        //视频垃圾
        val videoTitle = context.getString(R.string.WhiteList_Largefile_video)
        addGroupByType(list, videoTitle, 9)

        return list
    }

    /**
     * Type 33 records are deleted by cacheType, which matches addCacheGroup showing one child per
     * cacheType. All other types are deleted by path and package name.
     */
    override fun updateWhiteList(path: String, packageName: String, cacheType: String, groupType: Int) {
        if (groupType == 33) {
            CoreService.instance.appDbModule.deleteTrashInfosByCacheType(cacheType, groupType)
        } else {
            CoreService.instance.appDbModule.deleteTrashInfos(path, packageName)
        }
    }

    /**
     * 添加缓存分组
     */
    private fun addCacheGroup(list: MutableList<TrashGroup>, title: String) {
        // exist records each cacheType already shown, so only the first record of each cacheType
        // becomes a child. Two rows that share a cacheType produce one child.
        val exist = HashMap<String, String>()
        val cacheBeans = CoreService.instance.appDbModule.getTrashInfosByType(33)
        if (cacheBeans != null && cacheBeans.size > 0) {
            val children = ArrayList<TrashChild>()
            val groupCache = TrashGroup().apply {
                name = title
                isExpanded = false
                isSelected = true
            }
            for (it in cacheBeans) {
                if (exist.containsKey(it.cacheType)) continue
                exist.put(it.cacheType, it.cacheType)
                val trashChild = TrashChild().apply {
                    size = it._id.toLong()
                    name = it.path
                    summary = it.packageName
                    isSelected = true
                    // groupKey keeps the cacheType, which is the value updateWhiteList needs to
                    // delete type 33 records.
                    groupKey = it.cacheType
                    count = it.trashType.toInt()
                    path = it.name
                }

                children.add(trashChild)
            }
            groupCache.run {
                setChildren(children)
                type = 33
            }
            list.add(groupCache)
        }
    }

    /**
     * Builds groups the same way as addCacheGroup, except that it keeps every record and sets no
     * groupKey.
     */
    private fun addGroupByType(list: MutableList<TrashGroup>, title: String, type: Int) {
        val beans = CoreService.instance.appDbModule.getTrashInfosByType(type)
        if (beans != null && beans.size > 0) {
            val children = ArrayList<TrashChild>()
            val trashGroup = TrashGroup().apply {
                name = title
                isExpanded = false
                isSelected = true
            }

            for (it in beans) {
                val trashChild = TrashChild().apply {
                    size = it._id.toLong()
                    name = it.path
                    summary = it.packageName
                    isSelected = true
                    count = it.trashType.toInt()
                    path = it.name
                }
                children.add(trashChild)
            }

            trashGroup.run {
                setChildren(children)
                // this.type is needed because the parameter named type shadows the group's
                // property inside run.
                this.type = type
            }
            list.add(trashGroup)
        }
    }

    /**
     * The view is not notified, so the list it shows stays as it was.
     */
    private fun onScanError(throwable: Throwable) {
        MLog.logDebug("scanCacheTrash err : " + throwable.message)
    }

    /**
     * The toggle follows the group's displayMode, not the checked argument. From none (0) or
     * partial (1) it moves to all (2) and selects every child; from all it moves to none and
     * clears them. Any other mode applies checked as passed. For example, a group with 1 of 3
     * children selected becomes 3 of 3.
     */
    override fun setGroupCheckedState(groupIndex: Int, checked: Boolean, trashGroup: TrashGroup) {
        var checked = checked
        if (trashGroup.displayMode == 0 || trashGroup.displayMode == 1) {
            trashGroup.displayMode = 2
            checked = true
        } else {
            if (trashGroup.displayMode == 2) {
                trashGroup.displayMode = 0
                checked = false
            }
        }
        val children = trashGroup.children
        setChildrenChecked(checked, children)
    }

    /**
     * This does not set the child's isSelected, so that flag must already hold the new state. The
     * method only recomputes the group's displayMode from the children.
     */
    override fun setChildCheckedState(groupIndex: Int, childIndex: Int, checked: Boolean, trashGroup: TrashGroup, child: TrashChild?) {
        val children = trashGroup.children
        val mode = calcGroupState(children)
        trashGroup.displayMode = mode
    }

    private fun setChildrenChecked(checked: Boolean, children: List<TrashChild>) {
        for (trashChild in children) {
            trashChild.isSelected = checked
        }
    }

    // 0: none selected, 2: all selected, 1: partly selected
    private fun calcGroupState(children: List<TrashChild>): Int {
        val selectedChildren = ArrayList<TrashChild>()
        for (child in children) {
            if (child.isSelected) {
                selectedChildren.add(child)
            }
        }
        // An empty child list gives 0, because none are selected. For example, 2 of 5 selected
        // gives 1, and 5 of 5 gives 2.
        return if (selectedChildren.size == 0) {
            0
        } else if (selectedChildren.size == children.size) {
            2
        } else 1
    }

}
