package com.syvitia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.app.common.global.GlobalConst;
import com.syvitia.im.core.api.ApiHttp;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Rule: the server stand-in with the app pointed at it and signed in, and the ad library set up against it, as after
 * the app's start; opens screens by route.
 */
public final class SignedInServer extends ExternalResource {
    private StandInServer server;

    /** http://127.0.0.1:PORT, no trailing slash. */
    public String base() {
        return server.base;
    }

    public void close() {
        server.close();
    }

    @Override
    protected void after() {
        server.close();
    }

    @Override
    protected void before() throws IOException {
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.cylerix.android.skylauncher.com.liulishuo.okdownload");
        server = new StandInServer();
        ApiHttp.Companion.setBaseUrl(server.base + "/");
        Screens.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ServerApi.isReqConfig = false;
        IGGAds.getIGGAds().init(app, server.base, "skylauncher", GlobalConst.APP_KEY, "en", ADSharedPrefConfig.BuildConfigAd.DEBUG, null);
        StandInServer.waitFor(() -> IGGAds.getIGGAds().isInited() && SharedprefApi.getAdConfig(app) != null);
    }

    /** Opens the screen at route as the app does, with storage permission granted. */
    public static <T extends Activity> T open(String route, Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ARouter.getInstance().build(route).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
