/*
 * First step of the launcher's subscription check. It handles a purchases query result and looks
 * for an entry in the PURCHASED state. If one is found, its package name, sku and token go into
 * the three shared Ref holders and verifyUserPower is called with them. If none is found, the same
 * holders are passed to a CheckSubsPurchaseAppedCallback through Subs.queryPurchaseAppedAsync, and
 * that callback continues from onHistoryQueried. A failed query skips both paths and verifies with
 * whatever the holders already contain.
 */
package com.syvitia.android.iggim.ui.launcher

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.syvitia.android.iggim.ui.subscription.Subs
import com.syvitia.android.iggim.ui.subscription.callback.SubsQueryPurchasedCallback
import com.syvitia.common.MLog
import kotlin.jvm.internal.Ref

class CheckSubsPurchasedCallback(
    private val presenter: LauncherPresenter,
    private val packageName: Ref.ObjectRef<String>,
    private val skuId: Ref.ObjectRef<String>,
    private val purchaseToken: Ref.ObjectRef<String>
) :SubsQueryPurchasedCallback(){

    override fun onPurchasesUpdated(purchases: MutableList<Purchase>?) {
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "Subs:queryPurchaseSubsed")
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchaseSubs.size=" + purchases?.size)
        // 收到的购买回调
        var purchase: Purchase? = null

        // Only the first PURCHASED entry is taken; entries in other states are skipped, and
        // isAutoRenewing is only logged, not checked. For example, states [PENDING, PURCHASED,
        // PURCHASED] select the second entry.
        if (purchases != null && purchases.size > 0) {
            for (c in purchases) {
                MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchase.isAutoRenewing=" + c.isAutoRenewing)
                if (c.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    purchase = c
                    break
                }
            }
        }
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchaseSubs=$purchase")
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchase回调product_id=：" + purchase?.sku)
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchase回调：packagename=" + purchase?.packageName)
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchase回调：purchaseToken=" + purchase?.purchaseToken)
        MLog.logErrorWithTag(LauncherPresenter.getTag(presenter), "purchase回调：developerPayload=" + purchase?.developerPayload)

        // The holders are filled before verification, so the values passed to verifyUserPower are
        // the ones read from the chosen purchase.
        if (purchase != null) {
            packageName.element = purchase.packageName
            skuId.element = purchase.sku
            purchaseToken.element =  purchase.purchaseToken
            verifyUserPower(presenter, packageName.element, skuId.element, purchaseToken.element)

        } else {
            // No verification happens on this path; it is left to CheckSubsPurchaseAppedCallback,
            // which shares the same holders.
            Subs.getInstance().queryPurchaseAppedAsync(presenter.appContext, CheckSubsPurchaseAppedCallback(presenter, packageName, skuId, purchaseToken))
        }
    }

    /**
     * Verification on failure uses the holders as they stand, possibly still unset.
     */
    override fun onPurchaseFailed(errorCode: Int, errorMsg: String?) {
        verifyUserPower(presenter, packageName.element, skuId.element, purchaseToken.element)
    }

    override fun onHistoryQueried(purchases: MutableList<PurchaseHistoryRecord>?) {

    }
}
