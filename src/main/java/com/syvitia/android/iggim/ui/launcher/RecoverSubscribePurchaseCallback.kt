/*
 * Handles a purchase history result. It picks the record with the latest purchase time and passes
 * the app's package name, with that record's sku and token, to verifyPayment along with the value
 * 1. A null or empty list leads to no call at all. The purchases-updated and failure hooks are
 * empty.
 */
package com.syvitia.android.iggim.ui.launcher

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.syvitia.android.iggim.ui.subscription.callback.SubsQueryPurchasedCallback
import com.syvitia.common.MLog

internal class RecoverSubscribePurchaseCallback(val presenter: LauncherPresenter) : SubsQueryPurchasedCallback() {

    override fun onHistoryQueried(purchaseHistoryRecords: MutableList<PurchaseHistoryRecord>?) {
        // 收到的购买回调
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchaseSubsedHistoryRecord =" + purchaseHistoryRecords?.size)
        // 取购买时间最晚的记录
        var purchaseHistoryRecord: PurchaseHistoryRecord? = null
        // Linear scan for the largest purchaseTime; the strict > keeps the earliest index on ties.
        // For times [5, 9, 9] the chosen index is 1.
        if (purchaseHistoryRecords != null && purchaseHistoryRecords.size > 0) {
            var maxExpiriTimeIndex = 0
            // Seeded from element 0 so the comparison starts from a real purchase time, not zero.
            var maxExpiriTime: Long = purchaseHistoryRecords.get(0).purchaseTime
            val maxCount = purchaseHistoryRecords.size - 1
            var i = 0
            while (i <= maxCount) {
                if (purchaseHistoryRecords.get(i).purchaseTime > maxExpiriTime) {
                    maxExpiriTime = purchaseHistoryRecords.get(i).purchaseTime
                    maxExpiriTimeIndex = i
                }
                i++
            }
            if(purchaseHistoryRecords.get(maxExpiriTimeIndex)!=null){
                purchaseHistoryRecord =  purchaseHistoryRecords.get(maxExpiriTimeIndex)
            }
        }
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchaseSub=$purchaseHistoryRecord")
        if (purchaseHistoryRecord != null) {
            // The package name is read from the app context, not from the history record.
            val packageName =  presenter.appContext.packageName
            val skuId = purchaseHistoryRecord.sku
            val purchaseToken = purchaseHistoryRecord.purchaseToken
            verifyPayment(presenter, packageName, skuId, purchaseToken, 1)
        }
    }

    override fun onPurchasesUpdated(purchases: MutableList<Purchase>?) {

    }

    override fun onPurchaseFailed(errorCode: Int, errorMsg: String?) {

    }
}
