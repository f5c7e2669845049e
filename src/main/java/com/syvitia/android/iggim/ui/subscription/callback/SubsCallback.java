/*
 * Abstract callback for subscription billing work, with one method per event: connection success
 * or failure, one completed purchase, a refreshed purchase list, purchase history, and failed
 * queries or purchases. Each failure method carries the billing response code and a debug message.
 * The subclasses in this package stub out the events their flow does not use.
 */
package com.syvitia.android.iggim.ui.subscription.callback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public abstract class SubsCallback {

    public abstract void onConnected();

    public abstract void onConnectFailed(int responseCode, String debugMessage);

    public abstract void onPurchased(Purchase purchase);

    public abstract void onPurchasesUpdated(List<Purchase> purchaseList);

    public abstract void onHistoryQueried(List<PurchaseHistoryRecord> historyRecordList);

    public abstract void onQueryFailed(int responseCode, String debugMessage);

    public abstract void onPurchaseFailed(int responseCode, String debugMessage);

}
