/*
 * Checks the auto-start and permission paths of the desktop performance screen. On a device
 * reporting Xiaomi as brand and manufacturer, the auto-start row opens a tip screen and, after
 * some looper time, a floating dialog. The tip screen's button opens this app's details settings,
 * and coming back to the tip screen closes it. Elsewhere, with the notification listener already
 * enabled, the grant-permissions row goes on to the battery optimisation list.
 */
package com.syvitia.android.iggim.ui.autostart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.syvitia.android.iggim.ui.setting.DesktopPerformanceActivity;
import com.syvitia.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {

    @Test
    public void onAXiaomiTheAutoStartRowShowsTheTipsAndLeadsToTheAppsSettings() {
        // Brand and manufacturer are both set, so a vendor check passes whichever of the two it
        // reads.
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setManufacturer("Xiaomi");
        DesktopPerformanceActivity performance = Screens.open("/setting/performance");
        performance.onAutoStartClick(new View(performance));
        Intent tip = shadowOf(performance).getNextStartedActivity();
        assertEquals(AutoStartTipActivity.class.getName(), tip.getComponent().getClassName());
        // Moving the looper clock 1.1 s forward runs posts delayed up to that time before the
        // window manager is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The window manager's shadow lists views added straight to a window, which is where the
        // floating dialog is looked for.
        ShadowWindowManagerImpl windows = Shadow.extract(performance.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof AutoStartPermissionFloatingDialog));

        ActivityController<AutoStartTipActivity> controller = Robolectric.buildActivity(AutoStartTipActivity.class, tip).setup();
        AutoStartTipActivity tipScreen = controller.get();
        tipScreen.onClickKnow(new View(tipScreen));
        Intent settings = shadowOf(tipScreen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // A details URI has the form package:<name>, so its scheme-specific part is the package
        // name.
        assertEquals(tipScreen.getPackageName(), settings.getData().getSchemeSpecificPart());

        // Pausing and resuming stands for leaving to the settings screen and coming back; the tip
        // screen must then finish itself.
        controller.pause().resume();
        assertTrue(tipScreen.isFinishing());
    }

    @Test
    public void elsewhereTheBackgroundStepOfGrantPermissionsOpensTheBatteryOptimisationList() {
        Context app = RuntimeEnvironment.getApplication();
        // Lists a notification listener of this package as enabled, so that grant step already
        // reads as done.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        Intent batteryList = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // Without a matching ResolveInfo, the battery optimisation intent would resolve to nothing
        // under Robolectric.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(batteryList, new ResolveInfo());
        DesktopPerformanceActivity performance = Screens.open("/setting/performance");
        performance.onAuthorizationClick(new View(performance));
        // Only the action is compared.
        assertEquals(batteryList.getAction(), shadowOf(performance).getNextStartedActivity().getAction());
    }
}
