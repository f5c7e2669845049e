// Stand-in for Firebase Instance ID (needs Google Play services): hands out a token made on this device, so the
// app's token upload runs; no push service is behind it.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private InstanceIdResult result;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The same id and token until deleteInstanceId, as with the real one. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (result == null) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            String token = id + ":" + UUID.randomUUID().toString().replace("-", "");
            result = new InstanceIdResult() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getToken() {
                    return token;
                }
            };
        }
        return Tasks.forResult(result);
    }

    public synchronized void deleteInstanceId() throws IOException {
        result = null;
    }
}
