package com.syvitia.googlepay;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Hears GoogleBillingUtil's results; a listener overrides the ones it needs. Every callback says
 * whether the operation was started under this listener's own tag (isSelf).
 */
public abstract class OnGoogleBillingListener {

    /** The tag this listener was added under. */
    public String a;

    /** The billing service is connected. */
    public void a(boolean isSelf) {
    }

    /** The details of the products of one type (in-app or subscription). */
    public void b(@NonNull String skuType, @NonNull List<SkuDetails> skuDetailsList, boolean isSelf) {
    }

    /** The operation could not be started or the service went away. */
    public void a(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
    }

    /** The billing service answered the operation with a failure code. */
    public void a(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, String errmsg, boolean isSelf) {
    }

    /** A product of the given type was bought. */
    public void a(@NonNull Purchase purchase, boolean isSelf, String skuType) {
    }

    /** The purchase history of one type. */
    public void a(@NonNull String skuType, @NonNull List<PurchaseHistoryRecord> records, boolean isSelf) {
    }
}
