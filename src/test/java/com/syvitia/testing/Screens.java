package com.syvitia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvitia.im.core.api.ApiHttp;
import com.syvitia.im.core.api.callback.HttpCallback;
import com.syvitia.im.core.api.model.HttpBaseResponse;
import com.syvitia.im.core.api.model.request.AuthReq;
import com.syvitia.im.core.api.model.response.DataAuthInfo;
import com.syvitia.im.core.module.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens screens as the app does (by route, or from the intent another screen started) and signs the device in. */
public final class Screens {
    private Screens() {
    }

    /** The screen at a route, opened through ARouter from the application, created and resumed. */
    public static <T extends Activity> T open(String route) {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build(route).navigation(app);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** The screen an intent names, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's sign-in (/api/auth) against the server the API client points at, as the home screen does it. */
    public static void signIn() {
        ApiHttp.Companion.getService().auth(new AuthReq("")).subscribeWith(new HttpCallback<DataAuthInfo>() {
            @Override
            public void onSuccess(HttpBaseResponse<DataAuthInfo> resp) {
                CoreService.getInstance().getAccountModule().saveAuthInfo(resp.getData());
            }
        });
        StandInServer.waitFor(() -> CoreService.getInstance().getAccountModule().isLoggedIn());
    }
}
