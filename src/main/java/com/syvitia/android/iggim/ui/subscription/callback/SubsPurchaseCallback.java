/*
 * Base for the purchase flow. The connection, update, history and purchase-failure events are
 * empty, which leaves onPurchased and onQueryFailed abstract for subclasses to implement.
 */
package com.syvitia.android.iggim.ui.subscription.callback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public abstract class SubsPurchaseCallback extends SubsCallback{

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectFailed(int responseCode, String debugMessage) {

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchaseList) {

    }

    @Override
    public void onHistoryQueried(List<PurchaseHistoryRecord> historyRecordList) {

    }

    /**
     * Purchase failures are ignored by default. A subclass that must react to them has to override
     * this method.
     */
    @Override
    public void onPurchaseFailed(int responseCode, String debugMessage) {

    }
}
