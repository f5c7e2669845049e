/*
 * Runs the real HTTP client against a local test server started for each test, checking a normal
 * answer and two error paths. startServer resets the core singletons and the login-expired flag,
 * starts the server, and points ApiHttp's base URL and error handler at it. stopServer shuts the
 * server down after each test. call reads the response right after subscribing, so it relies on
 * the request completing during subscribeWith.
 */
package com.syvitia.im.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitia.common.DeviceUtil;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.testing.StandInServer;
import com.syvitia.im.core.api.callback.HttpCallback;
import com.syvitia.im.core.api.handler.ApiHttpErrorHandler;
import com.syvitia.im.core.api.handler.LoginExpiredHandler;
import com.syvitia.im.core.api.model.HttpBaseResponse;
import com.syvitia.im.core.api.model.request.AuthReq;
import com.syvitia.im.core.module.CoreService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/** Calls the server stand-in (stubs/server), started by the test. */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpTest {
    private StandInServer server;
    private Context context;

    @Before
    public void startServer() throws IOException {
        context = CoreTestSupport.startCore();
        // The expired flag is shared static state. It is cleared first so that one test's expiry
        // does not carry into the next.
        LoginExpiredHandler.Companion.reset();
        server = new StandInServer();
        ApiHttp.Companion.setBaseUrl((server.base + "/"));
        ApiHttp.Companion.installErrorHandler(new ApiHttpErrorHandler());
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Records the response handed to onSuccess. It returns null if the callback has not run by the
     * time subscribeWith returns, and the caller then fails on the null response.
     */
    private static <T> HttpBaseResponse<T> call(Observable<HttpBaseResponse<T>> request) {
        AtomicReference<HttpBaseResponse<T>> result = new AtomicReference<>();
        request.subscribeWith(new HttpCallback<T>() {
            @Override
            public void onSuccess(HttpBaseResponse<T> resp) {
                result.set(resp);
            }
        });
        return result.get();
    }

    @Test
    public void aSignedRequestIsAnswered() {
        HttpBaseResponse<?> resp = call(ApiHttp.Companion.getService().checkVersion());
        assertEquals(0, resp.getCode());
        assertNotNull(resp.getData());
    }

    @Test
    public void aCallWithoutTokenExpiresTheLogin() {
        HttpBaseResponse<?> resp = call(ApiHttp.Companion.getService().getTop("US"));
        // The 102 code reaches onSuccess like a normal answer, because call records only that
        // callback. The login must also be marked expired.
        assertEquals(102, resp.getCode());
        assertTrue(LoginExpiredHandler.Companion.getExpired());
        assertTrue(CoreService.getInstance().getAccountModule().isLoginRequired());
    }

    @Test
    public void aBlockedDeviceIsRemembered() throws IOException {
        // Writes the server's block list into its data folder, keyed by this device's id, so that
        // the next request from this device is refused.
        Files.writeString(server.data.resolve("blocked_devices.json"),
                "{\"" + DeviceUtil.getDeviceId(context) + "\": \"this device is blocked\"}");

        HttpBaseResponse<?> resp = call(ApiHttp.Companion.getService().auth(new AuthReq("")));
        // With the device on the list, the answer carries 202. The client must then remember the
        // block in KeyValMng and require a new login.
        assertEquals(202, resp.getCode());
        assertTrue(com.syvitia.im.core.module.system.KeyValMng.Companion.getBoolean("key_is_account_blocked", false));
        assertTrue(CoreService.getInstance().getAccountModule().isLoginRequired());
    }
}
