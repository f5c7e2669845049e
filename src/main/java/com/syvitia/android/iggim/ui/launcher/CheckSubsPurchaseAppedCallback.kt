/*
 * Second step of the launcher's subscription check, used by CheckSubsPurchasedCallback when no
 * purchased subscription was found. It handles a purchase history result by taking the first
 * record, if there is one. It writes the app's package name and the record's sku and token into
 * the shared Ref holders, then calls verifyUserPower with whatever those holders contain. The
 * holders are the same objects the first step was given, so values written here replace any set
 * earlier.
 */
package com.syvitia.android.iggim.ui.launcher

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.syvitia.android.iggim.ui.subscription.callback.SubsQueryPurchasedCallback
import com.syvitia.common.MLog
import kotlin.jvm.internal.Ref

class CheckSubsPurchaseAppedCallback(
    private val presenter: LauncherPresenter,
    private val packageName: Ref.ObjectRef<String>,
    private val skuId: Ref.ObjectRef<String>,
    private val purchaseToken: Ref.ObjectRef<String>
):SubsQueryPurchasedCallback(){

    override fun onHistoryQueried(purchases: MutableList<PurchaseHistoryRecord>?) {
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "Subs:queryPurchaseApped")
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchaseApp.size=" + purchases?.size)
        // 收到的购买回调
        var purchase: PurchaseHistoryRecord? = null

        // The loop breaks on its first pass, so purchase is simply the first record; a null or
        // empty list leaves it null.
        if (purchases != null && purchases.size > 0) {
            for (c in purchases) {
                purchase = c
                break
            }
        }
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchaseApp=$purchase")
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchaseApp回调product_id=：" +  purchase?.sku)
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchaseApp回调：purchaseToken="+  purchase?.purchaseToken)
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchaseApp回调：developerPayload=" + purchase?.developerPayload)

        // With no record the holders keep their previous values, which may never have been set,
        // and verifyUserPower still runs with them.
        if (purchase != null) {
            // The package name comes from the app context rather than from the history record.
            packageName.element = presenter.appContext.packageName
            skuId.element = purchase.sku
            purchaseToken.element =  purchase.purchaseToken
        }
        verifyUserPower(presenter, packageName.element, skuId.element, purchaseToken.element)
    }

    override fun onPurchasesUpdated(purchases: MutableList<Purchase>?) {

    }

    /**
     * On a failed query, verification runs with the holders unchanged.
     */
    override fun onPurchaseFailed(errorCode: Int, errorMsg: String?) {
        verifyUserPower(presenter, packageName.element, skuId.element, purchaseToken.element)
    }
}
