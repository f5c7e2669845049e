// Stand-in for the social sign-in library com.syvitia.libs.auth (Facebook and Google sign-in services): sign-in fails.
package com.syvitia.libs.auth.fb;

import android.app.Activity;

import com.syvitia.libs.auth.SignInUnavailable;
import com.syvitia.libs.auth.SocialAuthCallback;

public class FacebookAuth {
    private final SocialAuthCallback callback;

    public FacebookAuth(Activity activity, SocialAuthCallback callback) {
        this.callback = callback;
    }

    public void clickLogin() {
        SignInUnavailable.fail(callback);
    }
}
