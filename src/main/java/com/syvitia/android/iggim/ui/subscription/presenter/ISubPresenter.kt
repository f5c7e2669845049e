/*
 * Declares the subscription presenter contract: verify a purchase token and fetch products, with
 * the view receiving an error code or a result, and recover echoed back on verification.
 */
package com.syvitia.android.iggim.ui.subscription.presenter

import com.syvitia.im.core.api.model.response.PayGetProductItemResp
import com.syvitia.im.core.api.model.response.PayVerifyResp

interface ISubPresenter {
    fun payVerify3(package_name: String, product_id: String, purchase_token: String, recover: Int)
    fun payGetProducts()

    interface IView {
        fun onPayVerifyError(errorCode: Int, recover: Int)
        fun onPayVerifySuccess(resp: PayVerifyResp, recover: Int)

        fun onPayGetProductsError(errorCode: Int)
        fun onPayGetProductsRep(list: List<PayGetProductItemResp>)

    }
}
