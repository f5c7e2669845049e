/*
 * Exercises two broadcast paths of the app's receivers under Robolectric. The first test registers
 * a package in the shadow package manager, sends package-added and package-removed broadcasts
 * carrying a package: URI, and reads AppInstallReceiver.isInstalled after each. The second test
 * sends the PendingIntent that NotificationRemoteUtils builds for dismissing the clean
 * notification and checks that a last-time value is stored in KeyValMng. Each send is followed by
 * idling the main looper so delivery runs before the checks.
 */
package com.syvitia.android.iggim.clean.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.syvitia.android.iggim.utils.NotificationRemoteUtils;
import com.syvitia.im.core.module.system.KeyValMng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theReceiverTheAppRegistersFollowsInstallsAndRemovals() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // The package is registered before either broadcast, so any package lookup made when the
        // broadcasts arrive finds it.
        shadowOf(app.getPackageManager()).installPackage(game);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppInstallReceiver.isInstalled("com.example.game"));

        // The package is never removed from the shadow package manager, so the false result
        // follows from the removal broadcast alone.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppInstallReceiver.isInstalled("com.example.game"));
    }

    @Test
    public void dismissingTheCleanNotificationRecordsTheTimeForTheCleanReminder() throws Exception {
        KeyValMng.Companion.putInt("key_int_push_ps_days", 1);
        NotificationRemoteUtils.Companion.createCancelPendingIntent(app).send();
        shadowOf(Looper.getMainLooper()).idle();
        // Any value above the 0 default means the dismissal wrote a time.
        assertTrue(KeyValMng.Companion.getLong("key_long_do_something_last_time_for_clean_push", 0L) > 0);
    }
}
