/*
 * Follows a live wallpaper from its detail screen to the running wallpaper service. The detail
 * screen is opened through the app router with a video URL on the signed-in server. Clicking
 * through the reward tip leads to a request to change the live wallpaper, and an OK result saves
 * the wallpaper id and finishes the screen. The service named in that request is then created, its
 * video file is given media info, and its engine is driven through surface creation and visibility
 * changes while each MediaPlayer it creates is captured.
 */
package com.syvitia.android.iggim.ui.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.wallpaper.livephoto.WallpaperUtil;
import com.syvitia.app.framework.router.RouterManage;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.testing.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer();

    @Test
    public void theVideoDownloadsBehindTheRewardTipAndIsOfferedAsLiveWallpaper() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The list activity only records the started intent; the detail screen is then built from
        // that intent and its extras.
        RouterManage.appProvider.openWallpaperDetail(list, "62", "Rain drops",
                server.base() + "/files/live_rain.mp4", "", 80, 6);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.Gc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Ur).performClick();
        // peek leaves the request in place so the get on the next line still finds it; the await
        // covers the time the work takes to finish.
        CoreTestSupport.await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.intent.getAction());

        // An OK result for the request saves id 62 as the wallpaper id and finishes the detail
        // screen.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("62", CoreService.getInstance().getSettingModule().getAppSettings().getWallpaperId());
        assertTrue(detail.isFinishing());

        // the system then runs the chosen service: the video plays once prepared, and only while shown
        ComponentName chosen = request.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The service class is taken from the request's extra, so the test runs whichever service
        // the screen chose.
        WallpaperService service = Robolectric.setupService(Class.forName(chosen.getClassName()).asSubclass(WallpaperService.class));
        // The media info gives the file at the service's paper path a 5000 ms duration and a 500
        // ms preparation delay, so the player can prepare instead of failing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(WallpaperUtil.getPaperPath(service, service.getClass())),
                new ShadowMediaPlayer.MediaInfo(5000, 500));
        List<MediaPlayer> players = new ArrayList<>();
        // EMULATE moves a player into ERROR when it is called in the wrong state, as a real
        // MediaPlayer would, so the state check below catches a wrong call order. Each created
        // player is kept for the assertions.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onSurfaceCreated(new SurfaceView(detail).getHolder());
        engine.onVisibilityChanged(true);
        // The player not being in ERROR after the engine becomes visible shows its calls came in a
        // valid order.
        assertNotEquals(ShadowMediaPlayer.State.ERROR, shadowOf(players.get(0)).getState());
        engine.onVisibilityChanged(false);
        // One second of looper time covers the 500 ms preparation delay, so the paused state is
        // read after preparation is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(players.get(0).isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(players.get(0).isPlaying());
    }
}
