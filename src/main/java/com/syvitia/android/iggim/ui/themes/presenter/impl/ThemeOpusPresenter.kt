/*
 * Sends a theme work's seq as a JSON body to the getThemeWorks endpoint and passes the result to
 * the view. Both public methods build the same body and call the same endpoint; they differ only
 * in which view methods they call. likeThemeWorks shows the detail view or hides loading, while
 * unlikeThemeWorks shows the works list or shows loading. Each request is added with
 * addDisposableByClass and goes through applyGeneralHandle before its callback runs.
 */
package com.syvitia.android.iggim.ui.themes.presenter.impl

import com.syvitia.android.iggim.ui.themes.presenter.IThemeWorksPresenter
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.ThemeWorks
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class ThemeOpusPresenter(private val view: IThemeWorksPresenter.IView) : LifePresenter(), IThemeWorksPresenter {
    fun dispatchResume(): IThemeWorksPresenter.IView {
        return view
    }

    /**
     * Success with a non-null list calls showThemeWorksDetail, success with a null list or a
     * failed response calls hideLoading, and success with null data calls nothing.
     */
    override fun likeThemeWorks(seq: Long) {
        if (checkCanProceed(true)) {
            val jsonObject = JSONObject()
            jsonObject.put("seq", seq)
            // For seq 42 the body is {"seq":42}, sent as UTF-8 JSON.
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())

            addDisposableByClass(ApiHttp.getService().getThemeWorks(body)
                    .compose(applyGeneralHandle())
                    .subscribeWith(object : HttpCallback<ThemeWorks>() {
                        override fun onSuccess(resp: HttpBaseResponse<ThemeWorks>) {
                            if (resp.isSuccess) {
                                resp.data?.let {
                                    if (resp.data?.list != null) {
                                        dispatchResume().showThemeWorksDetail(resp.data!!)
                                    } else {
                                        dispatchResume().hideLoading()
                                    }
                                }
                            } else {
                                dispatchResume().hideLoading()
                            }
                        }
                    }))
        } else {
            // When checkCanProceed(true) rejects the call, loading is hidden without a request.
            view.hideLoading()
        }
    }

    /**
     * Success with a non-null list calls showThemeWorks and success with a null list calls
     * showLoading; a failed response or null data calls nothing on the view.
     */
    override fun unlikeThemeWorks(seq: Long) {
        if (checkCanProceed(true)) {
            val jsonObject = JSONObject()
            jsonObject.put("seq", seq)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
            addDisposableByClass(ApiHttp.getService().getThemeWorks(body)
                    .compose(applyGeneralHandle())
                    .subscribeWith(object : HttpCallback<ThemeWorks>() {
                        override fun onSuccess(resp: HttpBaseResponse<ThemeWorks>) {
                            if (resp.isSuccess) {
                                resp.data?.let {
                                    if (resp.isSuccess) {
                                        if (resp.data != null) {
                                            if (resp.data?.list != null) {
                                                dispatchResume().showThemeWorks(resp.data!!)
                                            } else {
                                                dispatchResume().showLoading()
                                            }
                                        }
                                    } else {
                                        dispatchResume().showLoading()
                                    }
                                }
                            }
                        }
                    }))
        } else {
            // When checkCanProceed(true) rejects the call, showLoading is called without a
            // request.
            view.showLoading()
        }
    }
}
