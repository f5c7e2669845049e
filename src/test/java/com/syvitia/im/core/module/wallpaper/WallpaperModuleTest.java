/*
 * Runs the wallpaper module against a StandInServer process. Setup starts the core, registers the
 * OkDownload content provider under the authority the app uses, and points the API client at the
 * server. The test signs in with the server's auth reply, asks the module to fetch a
 * live-wallpaper JSON file from that server, and then polls the module's stored entries until some
 * appear. The server process is stopped after each test.
 */
package com.syvitia.im.core.module.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.liulishuo.okdownload.OkDownloadProvider;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.testing.StandInServer;
import com.syvitia.im.core.api.ApiHttp;
import com.syvitia.im.core.api.model.request.AuthReq;
import com.syvitia.im.core.dao.model.WallpaperEntity;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.account.AccountModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperModuleTest {
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        CoreTestSupport.startCore();
        // the system creates the providers the manifest declares when the app starts
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.cylerix.android.skylauncher.com.liulishuo.okdownload");
        server = new StandInServer();
        // StandInServer.base has no trailing slash, so one is appended before it becomes the API
        // base URL.
        ApiHttp.Companion.setBaseUrl((server.base + "/"));
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void theLiveWallpaperFeedIsDownloadedAndStored() throws InterruptedException {
        AccountModule account = CoreService.getInstance().getAccountModule();
        // blockingFirst waits on this thread for the auth reply, but the login state is still
        // polled below rather than checked at once.
        account.saveAuthInfo(ApiHttp.Companion.getService().auth(new AuthReq("")).blockingFirst().getData());
        CoreTestSupport.await(account::isLoggedIn);
        assertTrue(account.isLoggedIn());

        WallpaperModule wallpapers = CoreService.getInstance().getWallpaperModule();
        wallpapers.saveWallpaperJson((server.base + "/") + "files/live_wallpapers.json");
        // The fetch and store finish later, so the same query the asserts use is repeated until it
        // returns rows.
        CoreTestSupport.await(() -> !wallpapers.queryWallpaperEntities(0, 10).isEmpty());

        List<WallpaperEntity> stored = wallpapers.queryWallpaperEntities(0, 10);
        assertEquals(2, stored.size());
        assertEquals("Rain drops", stored.get(0).getTitle());
        // Only the prefix is checked: the second entry's video URL must start with this server's
        // base.
        assertTrue(stored.get(1).getVideoUrl().startsWith((server.base + "/")));
    }
}
