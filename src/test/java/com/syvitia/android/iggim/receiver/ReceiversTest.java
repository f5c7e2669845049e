/*
 * Exercises three receivers against the running app core. The home-key receiver is registered for
 * close-system-dialogs broadcasts and must pass only the homekey reason on to the app module's
 * listeners. The network-change receiver retries a theme download recorded as failed in the
 * key-value store, only once a connection is active, against a local test server. The device-admin
 * receiver is found through the package manager with its permission and policy metadata.
 */
package com.syvitia.android.iggim.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.listener.AppSimpleListener;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.testing.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Context context;

    @Before
    public void setUp() {
        context = CoreTestSupport.startCore();
    }

    @Test
    public void theHomeKeyReachesTheAppModulesListenersOtherReasonsDoNot() {
        // A one-element array lets the anonymous listener count its calls.
        int[] homeKeys = new int[1];
        CoreService.getInstance().getAppModule().addListener(new AppSimpleListener() {
            @Override
            public void onHomeKey() {
                homeKeys[0]++;
            }
        });
        // registered as the launcher's presenter registers it
        context.registerReceiver(new HomeKeyReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        // Broadcasts to dynamically registered receivers are delivered on the main looper, so it
        // is idled before each count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // recentapps also closes system dialogs but must not count as a home key.
        assertEquals(0, homeKeys[0]);

        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, homeKeys[0]);
    }

    @Test
    public void aFailedThemeDownloadIsRetriedOnlyWhenConnected() {
        // Installs the download library's content provider under the authority the app's package
        // gives it, since the library relies on it before it can run a download.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.cylerix.android.skylauncher.com.liulishuo.okdownload");
        try (StandInServer server = new StandInServer()) {
            // These three keys describe the failed download; the id key going back to empty is how
            // the test sees the retry was taken.
            KeyValMng.Companion.putString("key_theme_download_failed_id", "7");
            KeyValMng.Companion.putString("key_theme_download_failed_url", server.base + "/files/theme_ocean.zip");
            KeyValMng.Companion.putString("key_theme_download_failed_default_name", "theme_ocean");
            IMNetConnectChange.register(context);
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The current network info is kept so it can be put back after the offline step.
            NetworkInfo connected = connectivity.getActiveNetworkInfo();
            // A null active network reads as offline.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // While offline, the failed record stays as it was.
            assertEquals("7", KeyValMng.Companion.getString("key_theme_download_failed_id", ""));

            shadowOf(connectivity).setActiveNetworkInfo(connected);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The download runs off the main thread, so the test waits for its notification rather
            // than idling once.
            StandInServer.waitFor(() -> shadowOf(notifications).getNotification(1352) != null);
            assertNotNull(shadowOf(notifications).getNotification(1352));
            // An empty string, the default passed here, means the failed id was cleared or
            // removed.
            assertEquals("", KeyValMng.Companion.getString("key_theme_download_failed_id", ""));
        } catch (java.io.IOException e) {
            // An IOException from the test server is rethrown as an AssertionError so the test
            // method needs no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSystemFindsTheDeviceAdminReceiverWithItsPolicies() {
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.getPackageName());
        // GET_META_DATA makes the result carry the receiver's meta-data, which loadXmlMetaData
        // below needs.
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA);
        // Exactly one receiver in this package must answer device-admin-enabled.
        assertEquals(1, found.size());
        ActivityInfo admin = found.get(0).activityInfo;
        assertEquals(com.syvitia.android.iggim.receiver.DeviceAdminReceiver.class.getName(), admin.name);
        // Android binds a device admin receiver only when it requires BIND_DEVICE_ADMIN.
        assertEquals("android.permission.BIND_DEVICE_ADMIN", admin.permission);
        // The policies XML must resolve under the standard device-admin meta-data name.
        assertNotNull(admin.loadXmlMetaData(context.getPackageManager(), DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));

        // its onReceive only logs: the broadcast is taken without error
        context.sendBroadcast(enabled);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
