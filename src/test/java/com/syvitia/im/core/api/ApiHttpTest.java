package com.syvitia.im.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitia.common.DeviceUtil;
import com.syvitia.im.core.CoreTestSupport;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import io.reactivex.Observable;

/** Calls the server stand-in (stubs/server), started on a free port with its data copied to a temp folder. */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpTest {
    private Process server;
    private Path data;
    private Context context;

    @Before
    public void startServer() throws IOException {
        context = CoreTestSupport.startCore();
        LoginExpiredHandler.Companion.reset();
        data = Files.createTempDirectory("api-data");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(Paths.get("stubs/server/data").relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/ApiServer.java", "0", data.toString());
        builder.environment().put("STATE_DIR", Files.createTempDirectory("api-state").toString());
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        server = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("ApiServer listening on ")) {
        }
        assertNotNull("the server did not start", line);
        ApiHttp.Companion.setBaseUrl(line.substring("ApiServer listening on ".length()));
        ApiHttp.Companion.installErrorHandler(new ApiHttpErrorHandler());
    }

    @After
    public void stopServer() {
        server.destroy();
    }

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
        assertEquals(102, resp.getCode());
        assertTrue(LoginExpiredHandler.Companion.getExpired());
        assertTrue(CoreService.getInstance().getAccountModule().isLoginRequired());
    }

    @Test
    public void aBlockedDeviceIsRemembered() throws IOException {
        Files.writeString(data.resolve("blocked_devices.json"),
                "{\"" + DeviceUtil.getDeviceId(context) + "\": \"this device is blocked\"}");

        HttpBaseResponse<?> resp = call(ApiHttp.Companion.getService().auth(new AuthReq("")));
        assertEquals(202, resp.getCode());
        assertTrue(com.syvitia.im.core.module.system.KeyValMng.Companion.getBoolean("key_is_account_blocked", false));
        assertTrue(CoreService.getInstance().getAccountModule().isLoginRequired());
    }
}
