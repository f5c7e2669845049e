package com.syvitia.googlepay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.syvitia.common.MLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One Play Billing client for the app. Callers add a listener under a tag, set the product ids,
 * connect, buy, consume or acknowledge, and read purchases and history; every result goes to all
 * listeners, each told whether it was its own tag's operation.
 */
public class GoogleBillingUtil {

    public static final String TAG = "GoogleBillingUtil";

    public enum GoogleBillingListenerTag {
        SETUP, QUERY, PURCHASE, INAPPCOMSUME, SUBSCOMSUME
    }

    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static volatile BillingClient billingClient;

    private final List<OnGoogleBillingListener> listeners = new CopyOnWriteArrayList<>();
    private String[] inAppSkus = new String[0];
    private String[] subsSkus = new String[0];
    /** Tag and product type of the purchase flow last started; its result is reported under them. */
    private String purchaseTag;
    private String purchaseType;

    public static GoogleBillingUtil f() {
        return instance;
    }

    /** Adds the listener under tag, in place of one added before under the same tag. */
    public GoogleBillingUtil a(String tag, OnGoogleBillingListener listener) {
        for (OnGoogleBillingListener l : listeners) {
            if (tag.equals(l.a)) listeners.remove(l);
        }
        listener.a = tag;
        listeners.add(listener);
        return this;
    }

    /** Builds the billing client once. */
    public GoogleBillingUtil a(Context context) {
        if (billingClient == null) {
            synchronized (GoogleBillingUtil.class) {
                if (billingClient == null) {
                    billingClient = BillingClient.newBuilder(context.getApplicationContext())
                            .setListener(this::onPurchasesUpdated)
                            .enablePendingPurchases()
                            .build();
                }
            }
        }
        return this;
    }

    /** Whether the billing service is connected. */
    public static boolean g() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * True when already connected. Otherwise starts connecting and returns false; the listeners
     * then hear the setup result, and on success the products set by a(String[], String[]).
     */
    public boolean g(String tag) {
        if (billingClient == null) {
            error(GoogleBillingListenerTag.SETUP, tag);
            return false;
        }
        if (billingClient.isReady()) return true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(GoogleBillingListenerTag.SETUP, tag, billingResult);
                    return;
                }
                for (OnGoogleBillingListener l : listeners) l.a(isSelf(l, tag));
                querySkuDetails(tag, BillingClient.SkuType.INAPP, inAppSkus);
                querySkuDetails(tag, BillingClient.SkuType.SUBS, subsSkus);
            }

            @Override
            public void onBillingServiceDisconnected() {
                error(GoogleBillingListenerTag.SETUP, tag);
            }
        });
        return false;
    }

    /** Sets the in-app and subscription product ids; a null array leaves that list as it was. */
    public GoogleBillingUtil a(String[] inAppSkus, String[] subsSkus) {
        if (inAppSkus != null) this.inAppSkus = inAppSkus.clone();
        if (subsSkus != null) this.subsSkus = subsSkus.clone();
        return this;
    }

    /** Buys the in-app product set by a(String[], String[]); Play keeps the two ids with the purchase. */
    public void a(String tag, Activity activity, String accountId, String profileId) {
        purchase(tag, activity, inAppSkus, accountId, profileId, BillingClient.SkuType.INAPP);
    }

    /** Buys the subscription set by a(String[], String[]); Play keeps the two ids with the purchase. */
    public void b(String tag, Activity activity, String accountId, String profileId) {
        purchase(tag, activity, subsSkus, accountId, profileId, BillingClient.SkuType.SUBS);
    }

    /** Looks the product up and opens Play's purchase flow for it; the result comes to onPurchasesUpdated. */
    private void purchase(String tag, Activity activity, String[] skus, String accountId, String profileId, String skuType) {
        if (!g() || skus.length == 0) {
            error(GoogleBillingListenerTag.PURCHASE, tag);
            return;
        }
        String skuId = skus[0];
        purchaseTag = tag;
        purchaseType = skuType;
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(skuId)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                fail(GoogleBillingListenerTag.PURCHASE, tag, result);
                return;
            }
            SkuDetails sku = null;
            for (SkuDetails d : details == null ? Collections.<SkuDetails>emptyList() : details) {
                if (d.getSku().equals(skuId)) sku = d;
            }
            if (sku == null) {
                fail(GoogleBillingListenerTag.PURCHASE, tag, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "no product " + skuId);
                return;
            }
            BillingFlowParams.Builder flow = BillingFlowParams.newBuilder().setSkuDetails(sku);
            if (!TextUtils.isEmpty(accountId)) flow.setObfuscatedAccountId(accountId);
            if (!TextUtils.isEmpty(profileId)) flow.setObfuscatedProfileId(profileId);
            BillingResult launched = billingClient.launchBillingFlow(activity, flow.build());
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                fail(GoogleBillingListenerTag.PURCHASE, tag, launched);
            }
        });
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        String tag = purchaseTag;
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            fail(GoogleBillingListenerTag.PURCHASE, tag, result);
            return;
        }
        for (Purchase purchase : purchases) {
            // A pending purchase is reported once Play says it is paid.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            String skuType = skuType(purchase.getSku());
            for (OnGoogleBillingListener l : listeners) l.a(purchase, isSelf(l, tag), skuType);
        }
    }

    private String skuType(String sku) {
        if (Arrays.asList(subsSkus).contains(sku)) return BillingClient.SkuType.SUBS;
        if (Arrays.asList(inAppSkus).contains(sku)) return BillingClient.SkuType.INAPP;
        return purchaseType;
    }

    /** Consumes a bought in-app product so that it can be bought again. */
    public void a(String tag, String purchaseToken, String sku) {
        if (!g()) {
            error(GoogleBillingListenerTag.INAPPCOMSUME, tag);
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, (result, token) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                MLog.logDebugWithTag(TAG, "consumed " + sku);
            } else {
                fail(GoogleBillingListenerTag.INAPPCOMSUME, tag, result);
            }
        });
    }

    /** Acknowledges a bought subscription, which Play refunds if left unacknowledged. */
    public void b(String tag, String purchaseToken, String sku) {
        if (!g()) {
            error(GoogleBillingListenerTag.SUBSCOMSUME, tag);
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                MLog.logDebugWithTag(TAG, "acknowledged " + sku);
            } else {
                fail(GoogleBillingListenerTag.SUBSCOMSUME, tag, result);
            }
        });
    }

    /** The in-app purchases Play holds, or null when not connected or on failure. */
    public List<Purchase> a() {
        return queryPurchases(BillingClient.SkuType.INAPP);
    }

    /** The subscriptions Play holds, or null when not connected or on failure. */
    public List<Purchase> b() {
        return queryPurchases(BillingClient.SkuType.SUBS);
    }

    private List<Purchase> queryPurchases(String skuType) {
        if (!g()) return null;
        Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            MLog.logErrorWithTag(TAG, "queryPurchases " + skuType + " failed: " + result.getResponseCode());
            return null;
        }
        return result.getPurchasesList();
    }

    /** Asks for the in-app purchase history. */
    public void c(String tag) {
        queryHistory(tag, BillingClient.SkuType.INAPP);
    }

    /** Asks for the subscription purchase history. */
    public void d(String tag) {
        queryHistory(tag, BillingClient.SkuType.SUBS);
    }

    private void queryHistory(String tag, String skuType) {
        if (!g()) {
            error(GoogleBillingListenerTag.QUERY, tag);
            return;
        }
        billingClient.queryPurchaseHistoryAsync(skuType, (result, records) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                fail(GoogleBillingListenerTag.QUERY, tag, result);
                return;
            }
            for (OnGoogleBillingListener l : listeners) {
                l.a(skuType, records == null ? new ArrayList<>() : records, isSelf(l, tag));
            }
        });
    }

    private void querySkuDetails(String tag, String skuType, String[] skus) {
        if (skus.length == 0) return;
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(skus)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                fail(GoogleBillingListenerTag.QUERY, tag, result);
                return;
            }
            for (OnGoogleBillingListener l : listeners) {
                l.b(skuType, details == null ? new ArrayList<>() : details, isSelf(l, tag));
            }
        });
    }

    private void error(GoogleBillingListenerTag what, String tag) {
        for (OnGoogleBillingListener l : listeners) l.a(what, isSelf(l, tag));
    }

    private void fail(GoogleBillingListenerTag what, String tag, BillingResult result) {
        fail(what, tag, result.getResponseCode(), result.getDebugMessage());
    }

    private void fail(GoogleBillingListenerTag what, String tag, int code, String msg) {
        MLog.logErrorWithTag(TAG, what + " failed: " + code + " " + msg);
        for (OnGoogleBillingListener l : listeners) l.a(what, code, msg, isSelf(l, tag));
    }

    private static boolean isSelf(OnGoogleBillingListener l, String tag) {
        return tag != null && tag.equals(l.a);
    }
}
