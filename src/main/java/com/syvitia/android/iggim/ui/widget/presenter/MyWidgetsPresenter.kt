/*
 * Loads the widgets of this app's own package for the widgets screen, first from the local
 * database and then from the server. At construction it gathers the launcher model's widget items
 * for this package. Stored or fetched records are matched to those items by component class name,
 * and their cover and label are written onto the shared item objects. getWidgets reports non-empty
 * cached results right away and may then fetch from the server. The server result is saved before
 * the view hears of it, and onDestroy resets the stored widget flags in the background.
 */
package com.syvitia.android.iggim.ui.widget.presenter

import android.text.TextUtils

import bolts.Task

import com.android.launcher3.LauncherModel
import com.android.launcher3.model.WidgetItem
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.MyWidgetsReq
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.thread.AsyncResultCallable

class MyWidgetsPresenter(val mView: IMyWidgetsPresenter.View) : LifePresenter(),
    IMyWidgetsPresenter {
    private val tag = "MyWidgetsPresenter"

    private val widgets = ArrayList<WidgetItem>()

    /**
     * The launcher's widget map is read only once here, so widgets that appear in it later are
     * never matched.
     */
    init {
        // Collect the widgets that belong to this app's own package
        val widgetsByPackageItem = LauncherModel.sBgDataModel.widgetsModel.widgetsMap
        for ((info, widgetItems) in widgetsByPackageItem) {
            if (getContext3().packageName == info.packageName) {
                widgets.addAll(widgetItems)
            }
        }
    }

    private fun requestMyWidgets() {
        addToComposite(ApiHttp.getService().getWidgets().compose(applyGeneralHandle())
            .subscribeWith(object : HttpCallback<MyWidgetsReq>() {
                override fun onSuccess(resp: HttpBaseResponse<MyWidgetsReq>) {
                    if (resp.isSuccess) {
                        val list = resp.data?.widgets
                        if (list != null) {
                            // The whole server list and free_widget_ids are saved before matching.
                            // Records with no local item of the same class name are then dropped
                            // by mapNotNull.
                            CoreService.getInstance().appDBModule
                                .saveMyWidgets(list, resp.data?.free_widget_ids)
                            val items = list.mapNotNull {
                                val item = findWidgetItemByClassName(it.class_name)
                                item?.cover = it.cover
                                item?.label = it.name
                                item
                            }
                            mView.onGetWidgets(true, items)
                        }
                    } else {
                        mView.onGetWidgets(false, null)
                    }
                }

                override fun onError(e: Throwable) {
                    mView.onGetWidgets(false, null)
                }

            }))
    }

    private fun markWidgetsAsRead() {
        Task.callInBackground(object : AsyncResultCallable<Int?, Int>() {
            // Runs in the background without waiting; the returned 0 is not used.
            override fun runBackground(aVoid: Int?): Int {
                CoreService.getInstance().appDBModule.resetMyWidgetFlags()
                return 0
            }
        })
    }

    private fun findWidgetItemByClassName(className: String?): WidgetItem? {
        // A null or empty class name returns null. Otherwise the scan returns the first item whose
        // component class name is equal.
        if (TextUtils.isEmpty(className)) return null
        for (item in widgets) {
            if (className == item.componentName?.className) {
                return item
            }
        }
        return null
    }

    override fun getWidgets() {
        Task.callInBackground(object : AsyncResultCallable<Int?, List<WidgetItem>?>() {
            override fun runBackground(aVoid: Int?): List<WidgetItem>? {
                val list = CoreService.getInstance().appDBModule.myWidgetList
                if (!list.isNullOrEmpty()) {
                    return list.mapNotNull {
                        val item =
                            findWidgetItemByClassName(it.class_name)
                        item?.cover = it.cover
                        item?.label = it.name
                        // The stored isFree is an integer, and only 1 counts as free.
                        item?.isFree = it.isFree == 1
                        item
                    }
                }
                return null
            }

            override fun onResultUI(items: List<WidgetItem>?) {
                // When checkCanProceed(true) is false, the cached result is the only report, and
                // it counts as successful only if it is non-empty. Otherwise an empty cache is not
                // reported and the view waits for the server call.
                if (!checkCanProceed(true)) {
                    mView.onGetWidgets(!items.isNullOrEmpty(), items)
                } else {
                    // Show cached widgets first, then refresh from the server
                    if (!items.isNullOrEmpty()) {
                        mView.onGetWidgets(true, items)
                    }
                    requestMyWidgets()
                }
            }
        })
    }

    override fun onDestroy() {
        // Flags are reset before the base class finishes its own destruction.
        markWidgetsAsRead()
        super.onDestroy()
    }

}
