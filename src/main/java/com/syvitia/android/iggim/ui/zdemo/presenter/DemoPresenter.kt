/*
 * Connects a view to the core service's demo module, sends test HTTP requests and exports the
 * desktop grid layout as a JSON file. Demo module messages reach the view through a listener that
 * is registered in onAttached. The HTTP calls are passed through applyGeneralHandle, and their
 * subscriptions are handed to addDisposableByClass. createGridJson reads the launcher's workspace
 * items on a background task, writes the JSON file there, and reports the file to the view on the
 * UI callback.
 */
package com.syvitia.android.iggim.ui.zdemo.presenter

import bolts.Task
import com.android.launcher3.ItemInfo
import com.android.launcher3.LauncherModel
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.MLog
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.AuthReq
import com.syvitia.im.core.api.model.response.AppVersionInfo
import com.syvitia.im.core.api.model.response.DataAuthInfo
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.demo.DemoModuleListener
import com.syvitia.im.core.thread.AsyncResultCallable
import com.syvitia.im.core.utils.GsonUtils
import com.syvitia.im.core.utils.Md5Util
import java.io.File

class DemoPresenter(private val mView: IDemoPresenter.View) : LifePresenter(), IDemoPresenter {

    override fun onAttached() {
        super.onAttached()
        // Registers a listener on the core service's demo module, and each message it receives is
        // forwarded unchanged to the view's showMessage.
        addCallback(CoreService.getInstance().demoModule, object : DemoModuleListener() {

            override fun onMessage(result: String?) {
                mView.showMessage(result)
            }
        });
    }


    fun dispatchResume(){
        Task.callInBackground(object : AsyncResultCallable<String, String>() {

            override fun onResultUI(result: String?) {
                super.onResultUI(result)
            }

            override fun runBackground(arg: String?): String? {
                return null
            }
        })

    }


    override fun testHttpError() {

        // The success and error callbacks both show a toast and then call onTestHttpError, so the
        // view hears back whatever the outcome.
        val observer = ApiHttp.getService().xmzTest().compose(applyGeneralHandle())
                .subscribeWith(object : HttpCallback<AppVersionInfo>() {

                    override fun onSuccess(resp: HttpBaseResponse<AppVersionInfo>) {
                        ToastUtil.showMessage("code:" + resp.code + ",msg:" + resp.msg)
                        mView.onTestHttpError()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtil.showMessage("onError:" + e.message)
                        mView.onTestHttpError()
                    }
                })
        // Hands the subscription to the presenter so it is tracked together with the others added
        // by this class.
        addDisposableByClass(observer)
    }

    /**
     * The object that is serialized to JSON: the desktop grid's column and row counts plus the
     * cells of the exported items.
     */
    data class GridObject(
            val column: Int,
            val row: Int,
            val data: MutableList<GridData>
    )

    data class GridData(
            val cellX: Int,
            val cellY: Int,
            val spanX: Int,
            val spanY: Int
    )

    override fun createGridJson() {
        Task.callInBackground(object : AsyncResultCallable<Int, Boolean>() {

            // Written in runBackground and read in onResultUI, which runs after the background
            // work has finished, so the view receives the file that was just written.
            private var jsonFile: File? = null

            override fun onResultUI(result: Boolean?) {
                mView.onGridJsonCreated(result!!, jsonFile)
            }

            override fun runBackground(arg: Int?): Boolean {
                var container = CoreService.getInstance().settingModule.appSettings
                val row = container.desktopRowCount
                val column = container.desktopColumnCount

                val gridJson = ArrayList<GridData>()
                //get all
                val items = LauncherModel.sBgDataModel.workspaceItems
                // app folders on the first desktop screen (container -100 is the desktop)
                items.filter {
                            it -> it.container == -100L && it.screenId == 0L && it.isDesktopAppFolder
                        }
                        .sortedWith(compareBy<ItemInfo>({ it.cellY }, { it.cellX }))
                        .forEach { val item = GridData(it.cellX, it.cellY, it.spanX, it.spanY); gridJson.add(item) }
                // The constructor takes column before row, which is the reverse of the order in
                // which they were read above.
                val o = GridObject(column, row, gridJson)
                val jsonStr = GsonUtils.toJson(o)

                val targetDir = FileUtil.getThemesDir(context3)
                jsonFile = File(targetDir, "异形的JSON.txt")
                // Any earlier export is removed before writing, so each run leaves only the latest
                // layout.
                if (jsonFile!!.exists()) {
                    jsonFile!!.delete()
                }
                FileUtil.writeStringToFile(jsonStr, jsonFile, false)
                MLog.logDebugWithTag("DemoPresenter", jsonStr)
                return true
            }

        })
    }

    override fun onResult(result: String) {

    }

    override fun login(countryCode: Int, account: String, password: String, passwordType: Int) {
        // Type 0 is hashed with Md5Util, and any other type is used exactly as given.
        val pwd = if (passwordType == 0) Md5Util.md5String(password) else password
        // Shadows the account parameter. For example, countryCode 86 and account "5551234" become
        // "+86-5551234".
        val account = "+$countryCode-$account"
        // The request is built from the formatted account string alone.
        val req = AuthReq(account)
        val observer =
                ApiHttp.getService().auth(req).compose(applyGeneralHandle())
                        .subscribeWith(object : HttpCallback<DataAuthInfo>() {

                            override fun onSuccess(resp: HttpBaseResponse<DataAuthInfo>) {
                                // On success the response code and message are only logged.
                                MLog.logDebugWithTag("MLog", "login " + resp.code + " " + resp.msg)
                                resp.isSuccess
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                //login failed
                            }
                        })
        addDisposableByClass(observer)
    }
}
