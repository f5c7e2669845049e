package com.syvitia.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingUtilTest {

    /** Play answers unpaid: the subscription purchase reaches its listener as a failure and nothing is owned. */
    @Test
    public void subscriptionPurchaseEndsFailedAndUnpaid() {
        List<String> heard = new ArrayList<>();
        GoogleBillingUtil util = GoogleBillingUtil.f().a("Subs", new OnGoogleBillingListener() {
            @Override
            public void a(boolean isSelf) {
                heard.add("setup " + isSelf);
            }

            @Override
            public void a(GoogleBillingUtil.GoogleBillingListenerTag tag, int code, String msg, boolean isSelf) {
                heard.add(tag + " " + code + " " + isSelf);
            }

            @Override
            public void a(Purchase purchase, boolean isSelf, String skuType) {
                heard.add("purchased " + purchase.getSku());
            }
        }).a(RuntimeEnvironment.getApplication());

        assertFalse(util.g("Subs"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GoogleBillingUtil.g());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        util.a(null, new String[]{"vip_month"});
        util.b("Subs", activity, "vip_month", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("setup true", "PURCHASE " + BillingClient.BillingResponseCode.ITEM_UNAVAILABLE + " true"), heard);
        assertTrue(util.b().isEmpty());
    }
}
