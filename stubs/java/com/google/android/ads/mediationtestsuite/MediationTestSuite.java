// Stand-in for the Google Mobile Ads mediation test suite (an ad service tool not rebuilt here).
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

/** There are no mediation networks to test here, so launching only notes it. */
public final class MediationTestSuite {
    private MediationTestSuite() {
    }

    public static void launch(Context context, String appId) {
        Log.i("MediationTestSuite", "no mediation networks to test for " + appId);
    }
}
