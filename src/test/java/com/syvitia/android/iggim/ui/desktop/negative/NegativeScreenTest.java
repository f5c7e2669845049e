/*
 * Runs the minus-one page and the tools it opens inside Robolectric. runUntil advances the main
 * looper and real time together until a condition holds. started picks the next started screen of
 * a given class out of the started-activity queue, and route navigates by router path and returns
 * what was started. The tests chain screens by building each one from the intent its predecessor
 * started, then check saved keys, killed background packages and view state.
 */
package com.syvitia.android.iggim.ui.desktop.negative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$cpu;
import com.cylerix.android.skylauncher.LauncherTestSupport;
import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.receiver.BatteryReceiver;
import com.syvitia.android.iggim.ui.desktop.negative.battery.BatteryDetailActivity;
import com.syvitia.android.iggim.ui.desktop.negative.card.CardContentView;
import com.syvitia.android.iggim.ui.desktop.negative.card.CardLastInstallAppView;
import com.syvitia.android.iggim.ui.desktop.negative.cpu.CPUCoolingActivity;
import com.syvitia.android.iggim.ui.desktop.negative.cpu.CPUDetailActivity;
import com.syvitia.android.iggim.ui.desktop.negative.cpu.CPUScanAndListActivity;
import com.syvitia.android.iggim.ui.desktop.negative.model.CardSettingModel;
import com.syvitia.app.framework.util.MyActivityManager;
import com.syvitia.im.core.module.system.KeyValMng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The minus-one screen on the home screen, its card setting and its phone tools. */
@RunWith(RobolectricTestRunner.class)
public class NegativeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper with its clock (timers and delayed posts) until done holds, 20 s at most. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Twenty seconds of wall clock bound the wait. Each pass advances the looper clock 100 ms
        // and sleeps 20 ms of real time so other threads can post back, which caps it near a
        // thousand passes. runUntil never fails on its own; the caller asserts afterwards.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next screen the app starts of this class, waiting for it. */
    private Intent started(Class<? extends Activity> screen) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] found = new Intent[1];
        runUntil(() -> {
            // Every call consumes one started intent, so intents of other classes are dropped
            // while waiting and cannot be read later.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        // On timeout the message names the screen that never started.
        assertTrue("no " + screen.getSimpleName(), found[0] != null);
        return found[0];
    }

    @Before
    public void setUp() {
        // screens other tests left open are no longer this app's
        MyActivityManager.activityStack.clear();
        // the app's own cpu screens, where another test put stand-ins at their routes
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$cpu());
    }

    private Intent route(String path) {
        // Navigation uses the application context, so the started intent is recorded on the
        // application rather than on an activity.
        ARouter.getInstance().build(path).navigation(app);
        // There is no waiting here: the router's start must already be recorded when navigation
        // returns.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theHomeScreenShowsTheMinusOnePageWithItsCardsAndItsTilesOpenTheTools() throws Exception {
        ActivityController<NexusLauncherActivity> home = Robolectric.buildActivity(NexusLauncherActivity.class).setup();
        NexusLauncherActivity launcher = home.get();
        try {
            // The custom content view is the minus-one page, and it must sit at workspace page 0.
            NegativeView negative = (NegativeView) launcher.getCustomContentView();
            assertSame(negative, launcher.getWorkspace().getPageAt(0));
            // Only cards listed before the add marker are shown, so the number of card views
            // equals the marker's index. With enabled cards [a, b, add, c] the index is 2, and two
            // card views are expected.
            assertEquals(NegativeUtil.Companion.getEnabledCards().indexOf(NegativeUtil.Companion.getAdd()), negative.getCardContentViewList().size());

            android.view.View battery = negative.findViewById(R.id.pb_battery);
            // The invalidation flag is cleared first, so only a redraw caused by the new broadcast
            // counts.
            shadowOf(battery).clearWasInvalidated();
            // A sticky broadcast also reaches receivers registered later; level 15 of scale 100 is
            // a new reading that should redraw the battery bar.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the battery bar redraws with the new level", shadowOf(battery).wasInvalidated());

            negative.findViewById(R.id.ll_temperature).performClick();
            assertEquals(CPUScanAndListActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The home screen is torn down even when an assertion fails, so later tests do not
            // share it.
            home.pause().stop().destroy();
        }
    }

    @Test
    public void theLastInstalledCardShowsTheNewestAppAndATapStartsIt() throws Exception {
        LauncherTestSupport.install(app, "com.example.fresh", "Fresh");
        // Setting the first install time to now makes this package the newest install.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.fresh").firstInstallTime = System.currentTimeMillis();
        NexusLauncherActivity launcher = LauncherTestSupport.startHome(app);
        NegativeView negative = (NegativeView) launcher.getCustomContentView();
        // refreshAll reloads the cards after the package was added.
        negative.refreshAll();
        CardLastInstallAppView card = null;
        for (CardContentView view : negative.getCardContentViewList()) {
            if (view instanceof CardLastInstallAppView) {
                card = (CardLastInstallAppView) view;
            }
        }
        TextView first = card.findViewById(R.id.tv_card_app_label_1);
        // The label is filled in asynchronously, so the test waits for it.
        runUntil(() -> "Fresh".contentEquals(first.getText()));
        assertEquals("Fresh", first.getText().toString());

        card.findViewById(R.id.ll_card_app_1).performClick();
        // A tap must start the package's Main activity, the one the install helper gave it.
        assertEquals("com.example.fresh.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardHiddenInTheCardSettingIsSavedBelowTheAddTitle() throws Exception {
        ActivityController<CardSettingActivity> controller = Robolectric.buildActivity(CardSettingActivity.class,
                route("/desk/card_setting")).setup();
        CardSettingActivity screen = controller.get();
        // The card list loads asynchronously; waiting for it avoids reading an empty adapter.
        runUntil(() -> !screen.getAdapter().getCardList().isEmpty());
        CardSettingModel first = screen.getAdapter().getCardList().get(0);
        // Toggling the first card hides it.
        screen.onCardSettingChanged(0, first);
        // Pausing the screen is what saves the setting.
        controller.pause();

        java.util.List<Integer> cards = NegativeUtil.Companion.getEnabledCards();
        // Hidden cards are saved after the add marker in the stored order.
        assertTrue(cards.indexOf(first.getCardId()) > cards.indexOf(NegativeUtil.Companion.getAdd()));
    }

    @Test
    public void theMemoryScanEndsOnTheResultScreen() throws Exception {
        // With no recently used app recorded, the scan goes straight to the result screen.
        Robolectric.buildActivity(MemoryScanActivity.class, route("/desk/scan_memory")).setup();
        Intent result = started(MemoryCleaningAdActivity.class);
        // Building the result screen from that intent checks that it sets up without error.
        Robolectric.buildActivity(MemoryCleaningAdActivity.class, result).setup();
    }

    @Test
    public void aRecentlyUsedAppIsScannedAndCleanedBeforeTheResult() throws Exception {
        LauncherTestSupport.install(app, "com.example.game", "Game");
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A move to the foreground a minute ago marks the game as recently used.
        shadowOf(usage).addEvent("com.example.game", System.currentTimeMillis() - 60_000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Robolectric.buildActivity(MemoryScanActivity.class, route("/desk/scan_memory")).setup();
        // With a recent app found, the scan must pass through the cleaning screen first.
        Intent cleaning = started(MemoryCleaningActivity.class);

        Robolectric.buildActivity(MemoryCleaningActivity.class, cleaning).setup();
        Robolectric.buildActivity(MemoryCleaningAdActivity.class, started(MemoryCleaningAdActivity.class)).setup();
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // getBackgroundPackage returns the last package passed to killBackgroundProcesses, so this
        // shows the cleaning killed the game.
        assertEquals("com.example.game", shadowOf(activities).getBackgroundPackage());
    }

    @Test
    public void theCpuScanCoolsFromTheBatteryTemperatureAndShowsTheDetail() throws Exception {
        LauncherTestSupport.install(app, "com.example.hot", "Hot");
        // 412 tenths of a degree truncates to 41 degrees, which the scan must pass on as
        // cpuTemperature.
        new BatteryReceiver().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100).putExtra("temperature", 412));
        Robolectric.buildActivity(CPUScanAndListActivity.class, route("/cpu/scan")).setup();
        Intent cooling = started(CPUCoolingActivity.class);
        assertEquals(41, cooling.getIntExtra("cpuTemperature", 0));

        Robolectric.buildActivity(CPUCoolingActivity.class, cooling).setup();
        Robolectric.buildActivity(CPUDetailActivity.class, started(CPUDetailActivity.class)).setup();
        int cooled = KeyValMng.Companion.getInt("key_long_update_cpu_value", 0);
        // The saved cooled value must be a positive reading below the 41 it started from.
        assertTrue(cooled > 0 && cooled < 41);
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The hot app must have been killed during the cooling.
        assertEquals("com.example.hot", shadowOf(activities).getBackgroundPackage());
    }

    @Test
    public void theBatteryScanShowsTheOptimisedDetail() throws Exception {
        Robolectric.buildActivity(com.syvitia.android.iggim.ui.desktop.negative.battery.BatteryScanAndListActivity.class,
                route("/battery/scan")).setup();
        Intent detail = started(BatteryDetailActivity.class);
        BatteryDetailActivity screen = Robolectric.buildActivity(BatteryDetailActivity.class, detail).setup().get();
        // ll_after_opt must be visible once the optimisation result is shown.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.ll_after_opt).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
