/*
 * Base for a connect-only flow. Every purchase, update, history and failure method is empty, so a
 * subclass implements just onConnected and onConnectFailed. Any other event delivered to it is
 * dropped without effect.
 */
package com.syvitia.android.iggim.ui.subscription.callback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public abstract class SubsInitConnectCallback extends SubsCallback {

    @Override
    public void onPurchased(Purchase purchase) {

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchaseList) {

    }

    @Override
    public void onHistoryQueried(List<PurchaseHistoryRecord> historyRecordList) {

    }

    @Override
    public void onQueryFailed(int responseCode, String debugMessage) {

    }

    @Override
    public void onPurchaseFailed(int responseCode, String debugMessage) {

    }
}
