/*
 * Drives the push service with raw Firebase receive intents and checks what reaches the
 * notification manager. Each test starts the app core and hands one intent to a Robolectric-built
 * service through create and startCommand. It then reads the notification posted under the message
 * notification id, checking its title and, in the first test, the intent a tap on it would launch.
 */
package com.syvitia.android.iggim.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.syvitia.android.iggim.notification.NotificationId;
import com.syvitia.im.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

    @Test
    public void aPushWithANotificationShowsOneThatOpensTheHomeScreenWithItsData() {
        Context context = CoreTestSupport.startCore();
        // The gcm.notification extras are the raw form of a Firebase notification payload, which
        // the Firebase service parses into the message's title and body; the jump type is plain
        // data that should ride along with it.
        Intent push = new Intent(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("gcm.notification.title", "New wallpapers")
                .putExtra("gcm.notification.body", "Take a look")
                .putExtra(PushHelper.JUMP_TYPE, PushHelper.PUSH_VALUE_2);
        // startCommand hands the intent to the service as the system's delivery would, so it goes
        // through the service's own receive path.
        Robolectric.buildService(PushListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(NotificationId.MESSAGE_NOTIFICATION_ID);
        assertNotNull(shown);
        assertEquals("New wallpapers", shadowOf(shown).getContentTitle().toString());
        // The shadow gives back the intent the PendingIntent wraps without sending it.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NexusLauncherActivity.class.getName(), opens.getComponent().getClassName());
        // The jump type extra has to reach the home screen's intent unchanged.
        assertEquals(PushHelper.PUSH_VALUE_2, opens.getStringExtra(PushHelper.JUMP_TYPE));
    }

    @Test
    public void aPushWithoutATitleIsShownUnderTheAppsName() {
        Context context = CoreTestSupport.startCore();
        // Only a body is sent, so the title has to come from somewhere else.
        Intent push = new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("gcm.notification.body", "Hi");
        Robolectric.buildService(PushListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(NotificationId.MESSAGE_NOTIFICATION_ID);
        // With no title in the push, the app's derived_app_name string is used instead.
        assertEquals(context.getString(com.syvitia.android.iggim.R.string.derived_app_name),
                shadowOf(shown).getContentTitle().toString());
    }
}
