/*
 * Sends purchase verification and product list requests through ApiHttp and reports each outcome
 * to the IView given at construction. Each call is gated by checkCanProceed(true), and its
 * subscription is handed to addToComposite; both come from LifePresenter. Errors thrown by the
 * stream map to -65535, while replies that are not isSuccess forward their response code. A
 * verified purchase also updates the shared subsModule in CoreService before the view hears about
 * it.
 */
package com.syvitia.android.iggim.ui.subscription.presenter

import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.PayVerifyReq
import com.syvitia.im.core.api.model.response.PayGetProductResp
import com.syvitia.im.core.api.model.response.PayVerifyResp
import com.syvitia.im.core.module.CoreService

class SubPresenter(private val mView: ISubPresenter.IView) : LifePresenter(), ISubPresenter {
    override fun payVerify3(package_name: String, product_id: String, purchase_token: String, recover: Int) {
        // When checkCanProceed returns false nothing is sent and the view gets no callback.
        if (checkCanProceed(true)) {
            val verifyReq = PayVerifyReq(package_name, product_id, purchase_token, recover)
            addToComposite(ApiHttp.getService()
                .payVerify(verifyReq)
                .compose(applyGeneralHandle())
                .subscribeWith(object : HttpCallback<PayVerifyResp>() {

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // -65535: client-side timeout / network failure
                        dispatchResume().onPayVerifyError(-65535, recover)
                    }

                    // The recover value given to payVerify3 comes back unchanged in both view
                    // callbacks. If isSuccess holds but data is null, neither view method is
                    // called.
                    override fun onSuccess(resp: HttpBaseResponse<PayVerifyResp>) {
                        if (resp.isSuccess) {
                            resp.data?.run {
                                // The verifying flag is cleared and the result applied before the
                                // view is told, so the view already sees the updated subsModule
                                // state.
                                CoreService.getInstance().subsModule.isGooglePayServerVerifying = false
                                CoreService.getInstance().subsModule.applyPayVerifyResult(this)
                                dispatchResume().onPayVerifySuccess(this, recover)
                            }
                        } else {
                            dispatchResume().onPayVerifyError(resp.code, recover)
                        }
                    }
                }))
        }

    }

    override fun payGetProducts() {
        if (checkCanProceed(true)) {
            addToComposite(ApiHttp.getService()
                    .payGetProducts()
                    .compose(applyGeneralHandle())
                    .subscribeWith(object : HttpCallback<PayGetProductResp>() {

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // -65535: client-side timeout / network failure
                            dispatchResume().onPayGetProductsError(-65535)
                        }

                        override fun onSuccess(resp: HttpBaseResponse<PayGetProductResp>) {
                            if (resp.isSuccess) {
                                // A null data or products field becomes an empty list.
                                dispatchResume().onPayGetProductsRep(resp.data?.products ?: emptyList())
                            } else {
                                dispatchResume().onPayGetProductsError(resp.code)
                            }
                        }
                    }))
        }
    }

    fun dispatchResume(): ISubPresenter.IView {
        return mView
    }

}
