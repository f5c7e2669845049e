// Stand-in for the social sign-in library com.syvitia.libs.auth (Facebook and Google sign-in services): sign-in fails.
package com.syvitia.libs.auth;

import com.google.android.gms.common.api.Status;
import com.syvitia.libs.auth.mode.SocialAuthAccount;

public interface SocialAuthCallback {
    void onAuthSuccess(SocialAuthAccount socialAuthAccount);

    void onAuthFailed(Status status);

    void onAuthError(Exception e);

    void onAuthCancel();

    void onAuthCompleted();

    void showLoading();

    void hideLoading();
}
