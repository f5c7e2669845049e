/*
 * Base for querying owned purchases. Connection, single-purchase and query-failure events are
 * empty, so subclasses implement onPurchasesUpdated, onHistoryQueried and onPurchaseFailed.
 */
package com.syvitia.android.iggim.ui.subscription.callback;

import com.android.billingclient.api.Purchase;

public abstract class SubsQueryPurchasedCallback extends SubsCallback {
    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectFailed(int responseCode, String debugMessage) {

    }

    @Override
    public void onPurchased(Purchase purchase) {

    }

    @Override
    public void onQueryFailed(int responseCode, String debugMessage) {

    }
}
