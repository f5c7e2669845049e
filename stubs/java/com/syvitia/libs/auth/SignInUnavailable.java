// Stand-in for the social sign-in library com.syvitia.libs.auth (Facebook and Google sign-in services): sign-in fails.
package com.syvitia.libs.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/** Answers a sign-in attempt later on the main thread, as the services do: it failed. */
public final class SignInUnavailable {
    private SignInUnavailable() {
    }

    public static void fail(SocialAuthCallback callback) {
        callback.showLoading();
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.hideLoading();
            callback.onAuthFailed(new Status(CommonStatusCodes.API_NOT_CONNECTED, "Sign-in is not available"));
            callback.onAuthCompleted();
        });
    }
}
