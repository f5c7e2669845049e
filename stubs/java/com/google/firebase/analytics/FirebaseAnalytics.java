// Stand-in for Firebase Analytics (needs Google Play services and Google's servers): logs nothing remote.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Events and the user id go nowhere: there is no analytics service. */
    public void logEvent(String name, Bundle params) {
    }

    public void setUserId(String id) {
    }

    /** Completes with no id, as the real one does while analytics collects nothing. */
    public Task<String> getAppInstanceId() {
        return Tasks.forResult(null);
    }
}
