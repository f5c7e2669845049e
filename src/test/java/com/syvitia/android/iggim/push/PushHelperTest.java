/*
 * Checks that push registration sends the Firebase instance token to the server and then stores it
 * under PushHelper's token key. The test starts core, points ApiHttp at a StandInServer and signs
 * in. It removes any stored token so registration has to send it again. It polls KeyValMng until
 * that exact token appears, then checks the server's push_tokens.jsonl log; the try-with-resources
 * block closes the server at the end.
 */
package com.syvitia.android.iggim.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.api.ApiHttp;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.testing.Screens;
import com.syvitia.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    @Test
    public void theFirebaseTokenReachesTheServerAndIsKeptOnceAccepted() throws IOException {
        Context context = CoreTestSupport.startCore();
        try (StandInServer server = new StandInServer()) {
            // The trailing slash makes relative API paths resolve under the server's base.
            ApiHttp.Companion.setBaseUrl(server.base + "/");
            Screens.signIn();
            KeyValMng.Companion.remove(PushHelper.INSTANCE.getTokenKey());

            PushHelper.INSTANCE.registerPush(context);
            String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
            // The empty default keeps the poll running until exactly this token has been saved, so
            // the server-log check runs after the accepted response was handled.
            StandInServer.waitFor(() -> token.equals(KeyValMng.Companion.getString(PushHelper.INSTANCE.getTokenKey(), "")));

            assertTrue(server.kept("push_tokens.jsonl").contains("\"token\":\"" + token + "\""));
            assertEquals(token, KeyValMng.Companion.getString(PushHelper.INSTANCE.getTokenKey(), ""));
        }
    }
}
