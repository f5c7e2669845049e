/*
 * Keeps one shared GoogleBillingUtil wrapper and turns its listener events into per-request
 * callbacks for connecting, buying subscriptions or consumables, and querying past purchases. Each
 * request stores its callback in the callbacks map under a fixed key and then calls into
 * billingUtil. The listener later looks up that key, invokes the success or failure method and
 * removes the entry. initConnect must run before setSkus and the purchase methods, because
 * billingUtil is only assigned there. Every request method catches Throwable, reports it through
 * PostClientErrorUtil and, where a callback is reachable, fails it with code -1.
 */
package com.syvitia.android.iggim.ui.subscription;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.syvitia.android.iggim.ui.subscription.callback.SubsCallback;
import com.syvitia.android.iggim.ui.subscription.callback.SubsInitConnectCallback;
import com.syvitia.android.iggim.ui.subscription.callback.SubsPurchaseCallback;
import com.syvitia.android.iggim.ui.subscription.callback.SubsQueryPurchasedCallback;
import com.syvitia.common.MLog;
import com.syvitia.googlepay.GoogleBillingUtil;
import com.syvitia.googlepay.OnGoogleBillingListener;
import com.syvitia.im.core.agent.PostClientErrorUtil;
import com.syvitia.im.core.api.model.response.PayGetProductItemResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Subs {


    /**
     * Volatile so the double-checked locking in getInstance never gives another thread a reference
     * before the constructor's writes are visible.
     */
    public static volatile Subs instance;
    public static final String TAG = Subs.class.getSimpleName();
    /**
     * Map keys for callbacks; each key holds one pending callback, so a second request of the same
     * kind replaces the first entry.
     */
    public static final String PURCHASE_SUBS_KEY = "purchaseSubs";
    public static final String PURCHASE_APPS_KEY = "purchaseApps";
    public static final String QUERY_PURCHASE_SUBSED_KEY = "queryPurchaseSubsed";
    public static final String QUERY_PURCHASE_APPED_KEY = "queryPurchaseApped";
    public static final String INIT_CONNECT_KEY = "init_connect";

    // pending callbacks, keyed by the operation that is waiting for a billing result
    public Map<String, SubsCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * Null until initConnect builds it; initConnect only builds it while it is null.
     */
    public GoogleBillingUtil billingUtil;

    /**
     * Passed to GoogleBillingUtil when initConnect builds billingUtil; each override calls super
     * first, then resolves the pending callbacks that match the event's tag or sku type.
     */
    public OnGoogleBillingListener billingListener = new OnGoogleBillingListener() {
        // Logged as setup success: a pending initConnect callback gets onConnected and is removed,
        // so a later event cannot fire it again.
        @Override
        public void a(boolean isByYourSelf) {
            super.a(isByYourSelf);
            MLog.logErrorWithTag(TAG, "onSetupSuccess " + " GoogleBillingListenerTag:" + a + ",isSelf:" + isByYourSelf);
            if (callbacks.get(INIT_CONNECT_KEY) != null) {
                callbacks.get(INIT_CONNECT_KEY).onConnected();
                callbacks.remove(INIT_CONNECT_KEY);
            }
        }

        // Only delegates to super; SKU detail results resolve no callback.
        @Override
        public void b(@NonNull String type, @NonNull List<SkuDetails> skuDetailsList, boolean isByYourSelf) {
            super.b(type, skuDetailsList, isByYourSelf);
        }

        // Routes a tag-only error with code -1 and message "onError". PURCHASE fails both purchase
        // keys through onQueryFailed, SETUP fails the connect callback, and QUERY fails both query
        // keys through onPurchaseFailed. Each of these tags reports once even when no callback was
        // waiting; any other tag is only logged.
        @Override
        public void a(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isByYourSelf) {
            super.a(tag, isByYourSelf);
            String err_info = "onError ";
            MLog.logErrorWithTag(TAG, err_info + " GoogleBillingListenerTag:" + tag + ",isSelf:" + isByYourSelf);
            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.PURCHASE) {
                if (callbacks.get(PURCHASE_SUBS_KEY) != null) {
                    callbacks.get(PURCHASE_SUBS_KEY).onQueryFailed(-1, "onError");
                    callbacks.remove(PURCHASE_SUBS_KEY);
                }
                if (callbacks.get(PURCHASE_APPS_KEY) != null) {
                    callbacks.get(PURCHASE_APPS_KEY).onQueryFailed(-1, "onError");
                    callbacks.remove(PURCHASE_APPS_KEY);
                }
                PostClientErrorUtil.reportError(50001, "发起订阅支付purchaseSubs失败:&onError");
            }
            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.SETUP) {
                if (callbacks.get(INIT_CONNECT_KEY) != null) {
                    callbacks.get(INIT_CONNECT_KEY).onConnectFailed(-1, "onError");
                    callbacks.remove(INIT_CONNECT_KEY);
                }
                PostClientErrorUtil.reportError(50001, "发起google服务 init startConnect失败:onError:");
            }
            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.QUERY) {
                if (callbacks.get(QUERY_PURCHASE_SUBSED_KEY) != null) {
                    callbacks.get(QUERY_PURCHASE_SUBSED_KEY).onPurchaseFailed(-1, "onError");
                    callbacks.remove(QUERY_PURCHASE_SUBSED_KEY);
                }
                if (callbacks.get(QUERY_PURCHASE_APPED_KEY) != null) {
                    callbacks.get(QUERY_PURCHASE_APPED_KEY).onPurchaseFailed(-1, "onError");
                    callbacks.remove(QUERY_PURCHASE_APPED_KEY);
                }
                PostClientErrorUtil.reportError(50001, "发起异步查询已订阅的订单信息queryPurchaseSubsed异常=:onError");
            }
        }

        // Same routing as the tag-only handler, but it forwards the real code and message, e.g.
        // SETUP with responseCode 3 calls onConnectFailed(3, errmsg). INAPPCOMSUME and SUBSCOMSUME
        // share the first log format but match none of the routing checks, so they resolve no
        // callback.
        @Override
        public void a(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, String errmsg, boolean isByYourSelf) {
            super.a(tag, responseCode, errmsg, isByYourSelf);
            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.PURCHASE || tag == GoogleBillingUtil.GoogleBillingListenerTag.INAPPCOMSUME || tag == GoogleBillingUtil.GoogleBillingListenerTag.SUBSCOMSUME) {
                StringBuffer stringBuffer = new StringBuffer()
                        .append("确认商品失败 ,responseCode:" + responseCode + ",errmsg:" + errmsg);
                MLog.logErrorWithTag(TAG, stringBuffer.toString());
            } else {
                MLog.logErrorWithTag(TAG, "onFail " + " GoogleBillingListenerTag:" + tag + ",responseCode:" + responseCode + ",errmsg:" + errmsg);
            }
            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.PURCHASE) {
                if (callbacks.get(PURCHASE_SUBS_KEY) != null) {
                    callbacks.get(PURCHASE_SUBS_KEY).onQueryFailed(responseCode, errmsg);
                    callbacks.remove(PURCHASE_SUBS_KEY);
                }
                if (callbacks.get(PURCHASE_APPS_KEY) != null) {
                    callbacks.get(PURCHASE_APPS_KEY).onQueryFailed(responseCode, errmsg);
                    callbacks.remove(PURCHASE_APPS_KEY);
                }
                PostClientErrorUtil.reportError(50001, "发起订阅支付purchaseSubs失败:responseCode:" + responseCode + "&errmsg:" + errmsg);
            }
            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.SETUP) {
                if (callbacks.get(INIT_CONNECT_KEY) != null) {
                    callbacks.get(INIT_CONNECT_KEY).onConnectFailed(responseCode, errmsg);
                    callbacks.remove(INIT_CONNECT_KEY);
                }
                PostClientErrorUtil.reportError(50001, "发起google服务 init startConnect失败:responseCode:" + responseCode + "&errmsg:" + errmsg);
            }
            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.QUERY) {
                if (callbacks.get(QUERY_PURCHASE_SUBSED_KEY) != null) {
                    callbacks.get(QUERY_PURCHASE_SUBSED_KEY).onPurchaseFailed(responseCode, errmsg);
                    callbacks.remove(QUERY_PURCHASE_SUBSED_KEY);
                }
                if (callbacks.get(QUERY_PURCHASE_APPED_KEY) != null) {
                    callbacks.get(QUERY_PURCHASE_APPED_KEY).onPurchaseFailed(responseCode, errmsg);
                    callbacks.remove(QUERY_PURCHASE_APPED_KEY);
                }
                PostClientErrorUtil.reportError(50001, "发起异步查询已订阅的订单信息queryPurchaseSubsed异常=:" + errmsg);
            }
        }

        // Splits a completed purchase by sku type. The token and sku go to billingUtil (a for
        // INAPP, b for SUBS) before the matching purchase callback receives onPurchased. Any other
        // sku type is ignored.
        @Override
        public void a(@NonNull Purchase purchase, boolean isByYourSelf, String skutype) {
            super.a(purchase, isByYourSelf, skutype);
            if (skutype.equals(BillingClient.SkuType.INAPP)) {
                StringBuffer stringBuffer = new StringBuffer()
                        .append("购买消耗商品 " + purchase.getSku() + " 成功...\n")
                        .append("消耗商品 " + purchase.getSku() + " 发起进行消耗中...\n");
                MLog.logErrorWithTag(TAG, stringBuffer.toString());
                billingUtil.a(TAG, purchase.getPurchaseToken(), purchase.getSku());
                if (callbacks.get(PURCHASE_APPS_KEY) != null) {
                    callbacks.get(PURCHASE_APPS_KEY).onPurchased(purchase);
                    callbacks.remove(PURCHASE_APPS_KEY);
                }
            } else if (skutype.equals(BillingClient.SkuType.SUBS)) {
                StringBuffer stringBuffer = new StringBuffer()
                        .append("购买订阅商品 " + purchase.getSku() + " 成功...\n")
                        .append("确认订阅商品 " + purchase.getSku() + " 发起进行确认中...\n");
                MLog.logErrorWithTag(TAG, stringBuffer.toString());
                billingUtil.b(TAG, purchase.getPurchaseToken(), purchase.getSku());
                if (callbacks.get(PURCHASE_SUBS_KEY) != null) {
                    callbacks.get(PURCHASE_SUBS_KEY).onPurchased(purchase);
                    callbacks.remove(PURCHASE_SUBS_KEY);
                }
            }
        }

        // Delivers history records to the async query callbacks: SUBS records go to the key
        // queryPurchaseSubsedAsync registers, INAPP records to the key queryPurchaseAppedAsync
        // registers.
        @Override
        public void a(@NonNull String skutype, @NonNull List<PurchaseHistoryRecord> records, boolean isByYourSelf) {
            super.a(skutype, records, isByYourSelf);
            if (BillingClient.SkuType.SUBS.equals(skutype)) {
                if (callbacks.get(QUERY_PURCHASE_SUBSED_KEY) != null) {
                    callbacks.get(QUERY_PURCHASE_SUBSED_KEY).onHistoryQueried(records);
                    callbacks.remove(QUERY_PURCHASE_SUBSED_KEY);
                }
            } else if (BillingClient.SkuType.INAPP.equals(skutype)) {
                if (callbacks.get(QUERY_PURCHASE_APPED_KEY) != null) {
                    callbacks.get(QUERY_PURCHASE_APPED_KEY).onHistoryQueried(records);
                    callbacks.remove(QUERY_PURCHASE_APPED_KEY);
                }
            }
        }
    };


    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
     * stops two racing threads from both constructing an instance.
     */
    public static final Subs getInstance() {
        if (instance == null) {
            synchronized (Subs.class) {
                if (instance == null) {
                    instance = new Subs();
                }
            }
        }
        return instance;
    }

    /**
     * Collects product ids and passes the consumable array first and the subscription array
     * second. A null or empty consumable list leaves its array null rather than zero length. For
     * example, two consumable items give a two-element array in list order. Exceptions are
     * reported, not thrown.
     */
    public void setSkus(List<PayGetProductItemResp> subsList, @Nullable List<PayGetProductItemResp> consumList) {
        try {
            String[] skus = null;
            if (consumList != null && consumList.size() > 0) {
                skus = new String[consumList.size()];
            }
            for (int i = 0; consumList != null && i < consumList.size(); i++) {
                skus[i] = consumList.get(i).getProduct_id();
            }
            String[] skuSubs = null;
            if (subsList != null && subsList.size() > 0) {
                skuSubs = new String[subsList.size()];
            }
            for (int j = 0; j < subsList.size(); j++) {
                skuSubs[j] = subsList.get(j).getProduct_id();
            }
            // billingUtil is null until initConnect runs, so calling setSkus earlier ends in the
            // catch below.
            billingUtil.a(skus, skuSubs);
        } catch (Throwable t) {
            PostClientErrorUtil.reportError(50001, "发起setSkus异常=:" + t.getMessage());
        }
    }

    /**
     * The callback is stored before any billing call, so a listener event raised during the call
     * already finds it. Success arrives as onPurchased; failure arrives as onQueryFailed, from
     * either the listener or the catch below.
     */
    public void purchaseSubs(Activity context, String[] subSkus, String subscriberMsisdn, String senderMsisdn, SubsPurchaseCallback subsPurchaseCallback) {
        try {
            callbacks.put(PURCHASE_SUBS_KEY, subsPurchaseCallback);
            // The cast types the null as String[], giving the same two-array call setSkus makes,
            // with only subSkus filled.
            billingUtil.a((String[]) null, subSkus);
            billingUtil.b(TAG, context, subscriberMsisdn, senderMsisdn);
        } catch (Throwable t) {
            // Fails through the map rather than the parameter, so a callback the listener already
            // resolved and removed is not called again.
            if(callbacks.get(PURCHASE_SUBS_KEY)!=null){
                callbacks.get(PURCHASE_SUBS_KEY).onQueryFailed(-1, t.getMessage());
                callbacks.remove(PURCHASE_SUBS_KEY);
            }
            PostClientErrorUtil.reportError(50001, "发起订阅支付purchaseSubs异常=:" + t.getMessage());
        }
    }

    /**
     * Consumable counterpart of purchaseSubs. The skus go in the first array with a null
     * subscription array, the purchase starts through billingUtil.a instead of b, and the result
     * comes back under PURCHASE_APPS_KEY.
     */
    public void purchaseApps(Activity activity, String[] consunSkus, String subscriberMsisdn,String senderMsisdn,SubsPurchaseCallback subsPurchaseCallback) {
        try {
            callbacks.put(PURCHASE_APPS_KEY, subsPurchaseCallback);
            billingUtil.a(consunSkus, null);
            billingUtil.a(TAG, activity, subscriberMsisdn, senderMsisdn);
        } catch (Throwable t) {
            if(callbacks.get(PURCHASE_APPS_KEY)!=null){
                callbacks.get(PURCHASE_APPS_KEY).onQueryFailed(-1, t.getMessage());
                callbacks.remove(PURCHASE_APPS_KEY);
            }
            PostClientErrorUtil.reportError(50001, "发起消耗支付purchaseApp异常=:" + t.getMessage());
        }
    }

    /**
     * Returns true, after calling onConnected at once, only when billingUtil.g(TAG) returns true.
     * Otherwise it returns false and the callback stays in the map until the listener's setup
     * success or SETUP error resolves it. On an exception the stored callback gets
     * onConnectFailed(-1, message).
     */
    public boolean initConnect(Context context, SubsInitConnectCallback subsInitConnectCallback) {
        try {
            // Registered before billingUtil is built, so an event raised during construction or
            // g(TAG) still finds it.
            callbacks.put(INIT_CONNECT_KEY, subsInitConnectCallback);
            if (billingUtil == null) {
                // Built once and kept; later calls reuse it even when they pass a different
                // context.
                billingUtil = GoogleBillingUtil.f().a(TAG,billingListener).a(context);
            }
            boolean flag = billingUtil.g(TAG);
            if (flag) {
                // Removed before onConnected, so a later setup event from the listener does not
                // call the same callback a second time.
                if(callbacks.get(INIT_CONNECT_KEY)!=null){
                    callbacks.remove(INIT_CONNECT_KEY);
                }
                if (subsInitConnectCallback!=null)
                subsInitConnectCallback.onConnected();
            }
            MLog.logErrorWithTag(TAG, "flag =" + flag);
            return flag;
        } catch (Throwable t) {
            if(callbacks.get(INIT_CONNECT_KEY)!=null){
                callbacks.get(INIT_CONNECT_KEY).onConnectFailed(-1, t.getMessage());
                callbacks.remove(INIT_CONNECT_KEY);
            }
            PostClientErrorUtil.reportError(50001, "发起google服务 init startConnect异常=:" + t.getMessage());
            return false;
        }
    }


    /**
     * Reads subscription purchases from billingUtil.b() and passes them to onPurchasesUpdated,
     * replacing a null list with an empty ArrayList. When GoogleBillingUtil.g() returns false, the
     * read moves into an initConnect callback. That callback may run before initConnect returns or
     * later from the listener. The early return keeps the read from also running directly.
     */
    public void queryPurchaseSubsed(Context context,SubsQueryPurchasedCallback queryCallback) {
        MLog.logErrorWithTag(TAG, "queryPurchaseSubsed");
        try {
            if (!GoogleBillingUtil.g()) {
                initConnect(context, new SubsInitConnectCallback() {
                    @Override
                    public void onConnected() {
                        // billingUtil is set by now, since initConnect builds it before it can
                        // report a connection.
                        List<Purchase> mList =   billingUtil.b();
                        if (queryCallback != null) {
                            queryCallback.onPurchasesUpdated(mList==null?new ArrayList<Purchase>():mList);
                        }
                    }

                    @Override
                    public void onConnectFailed(int i, String s) {
                        if (queryCallback != null) {
                            queryCallback.onPurchaseFailed(i, s);
                        }
                    }
                });
                return;
            }
            List<Purchase> mList =   billingUtil.b();
            if (queryCallback != null) {
                queryCallback.onPurchasesUpdated(mList==null?new ArrayList<Purchase>():mList);
            }
        } catch (Throwable t) {
            // Fails queryCallback directly, because this synchronous query never stores it in the
            // map.
            PostClientErrorUtil.reportError(50001, "发起查询已订阅的订单信息queryPurchaseSubsed异常=:" + t.getMessage());
            if (queryCallback != null) {
                queryCallback.onPurchaseFailed(-1,t.getMessage());
            }
        }
    }

    /**
     * Stores the callback under QUERY_PURCHASE_SUBSED_KEY just before billingUtil.d. The listener
     * later delivers onHistoryQueried, or onPurchaseFailed on a QUERY error. When
     * GoogleBillingUtil.g() returns false, both steps wait inside the initConnect callback.
     */
    public void queryPurchaseSubsedAsync(Context context,SubsQueryPurchasedCallback queryCallback) {
        MLog.logErrorWithTag(TAG, "queryPurchaseSubedAsync");
        try {
            if (!GoogleBillingUtil.g()) {
                initConnect(context, new SubsInitConnectCallback() {
                    @Override
                    public void onConnected() {
                        // Stored only after connecting, so a connect failure reaches queryCallback
                        // directly instead of through the map.
                        callbacks.put(QUERY_PURCHASE_SUBSED_KEY,queryCallback);
                        billingUtil.d(QUERY_PURCHASE_SUBSED_KEY);
                    }

                    @Override
                    public void onConnectFailed(int i, String s) {
                        if (queryCallback != null) {
                            queryCallback.onPurchaseFailed(i, s);
                        }
                    }
                });
                return;
            }
            callbacks.put(QUERY_PURCHASE_SUBSED_KEY,queryCallback);
            billingUtil.d(QUERY_PURCHASE_SUBSED_KEY);
        } catch (Throwable t) {
            PostClientErrorUtil.reportError(50001, "发起异步查询已订阅的订单信息queryPurchaseSubsed异常=:" + t.getMessage());
            // A callback still registered is failed and removed; if the exception came before the
            // put, queryCallback is called directly.
            if (callbacks.get(QUERY_PURCHASE_SUBSED_KEY) != null) {
                callbacks.get(QUERY_PURCHASE_SUBSED_KEY).onPurchaseFailed(-1,t.getMessage());
                callbacks.remove(QUERY_PURCHASE_SUBSED_KEY);
            }else{
                if (queryCallback != null) {
                    queryCallback.onPurchaseFailed(-1,t.getMessage());
                }
            }
        }
    }
    /**
     * Same flow as queryPurchaseSubsed, but reads consumable purchases from billingUtil.a(), again
     * turning a null list into an empty one.
     */
    public void queryPurchaseApped(Context context,SubsQueryPurchasedCallback queryCallback) {
        MLog.logErrorWithTag(TAG, "queryPurchaseApped");
        try {
            if (!GoogleBillingUtil.g()) {
                initConnect(context, new SubsInitConnectCallback() {
                    @Override
                    public void onConnected() {
                        List<Purchase> mList =   billingUtil.a();
                        if (queryCallback != null) {
                            queryCallback.onPurchasesUpdated(mList==null?new ArrayList<Purchase>():mList);
                        }
                    }

                    @Override
                    public void onConnectFailed(int i, String s) {
                        if (queryCallback != null) {
                            queryCallback.onPurchaseFailed(i, s);
                        }
                    }
                });
                return;
            }
            List<Purchase> mList =   billingUtil.a();
            if (queryCallback != null) {
                queryCallback.onPurchasesUpdated(mList==null?new ArrayList<Purchase>():mList);
            }
        } catch (Throwable t) {
            PostClientErrorUtil.reportError(50001, "发起查询已消耗的订单信息queryPurchasesInApp异常=:" + t.getMessage());
            if (queryCallback != null) {
                queryCallback.onPurchaseFailed(-1,t.getMessage());
            }
        }
    }
    /**
     * Consumable twin of queryPurchaseSubsedAsync: it registers under QUERY_PURCHASE_APPED_KEY and
     * starts billingUtil.c, so results arrive as INAPP history records.
     */
    public void queryPurchaseAppedAsync(Context context,SubsQueryPurchasedCallback queryCallback) {
        MLog.logErrorWithTag(TAG, "queryPurchaseAppedAsync");
        try {
            if (!GoogleBillingUtil.g()) {
                initConnect(context, new SubsInitConnectCallback() {
                    @Override
                    public void onConnected() {
                        callbacks.put(QUERY_PURCHASE_APPED_KEY,queryCallback);
                        billingUtil.c(QUERY_PURCHASE_APPED_KEY);
                    }

                    @Override
                    public void onConnectFailed(int i, String s) {
                        if (queryCallback != null) {
                            queryCallback.onPurchaseFailed(i, s);
                        }
                    }
                });
                return;
            }
            callbacks.put(QUERY_PURCHASE_APPED_KEY,queryCallback);
            billingUtil.c(QUERY_PURCHASE_APPED_KEY);
        } catch (Throwable t) {
            PostClientErrorUtil.reportError(50001, "发起异步查询已订阅的订单信息queryPurchaseSubsed异常=:" + t.getMessage());
            if (callbacks.get(QUERY_PURCHASE_APPED_KEY) != null) {
                callbacks.get(QUERY_PURCHASE_APPED_KEY).onPurchaseFailed(-1,t.getMessage());
                callbacks.remove(QUERY_PURCHASE_APPED_KEY);
            }else{
                if (queryCallback != null) {
                    queryCallback.onPurchaseFailed(-1,t.getMessage());
                }
            }
        }
    }
}
