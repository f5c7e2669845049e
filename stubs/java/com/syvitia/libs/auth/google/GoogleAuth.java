// Stand-in for the social sign-in library com.syvitia.libs.auth (Facebook and Google sign-in services): sign-in fails.
package com.syvitia.libs.auth.google;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.libs.auth.SignInUnavailable;
import com.syvitia.libs.auth.SocialAuthCallback;

public class GoogleAuth {
    public GoogleAuth(Activity activity, String serverClientId) {
    }

    public void startActivityForAuthGoogle(SocialAuthCallback callback) {
        SignInUnavailable.fail(callback);
    }

    /** No sign-in screen is opened, so no result is ours. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
