/*
 * Follows the keep-alive service from the daemon start to its work loop. startDaemon records a
 * started service intent on the application, and that same intent is used to build and start the
 * service. Its work then reports running and not stopping until stopWork is called.
 */
package com.syvitia.android.iggim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syvitia.im.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherLiveServiceTest {

    @Test
    public void theDaemonStartsTheServiceWhoseTickRunsUntilItIsStopped() {
        CoreTestSupport.startCore();
        Application app = RuntimeEnvironment.getApplication();
        LauncherLiveService.startDaemon(app);
        // Robolectric only records the daemon's start, so the service is built by hand from the
        // recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LauncherLiveService.class.getName(), started.getComponent().getClassName());

        LauncherLiveService service = Robolectric.buildService(LauncherLiveService.class, started)
                .create().startCommand(0, 1).get();
        // Each check gets the same intent, flags and start id that startCommand received.
        assertTrue(service.isWorkRunning(started, 0, 1));
        assertFalse(service.shouldStopService(started, 0, 1));

        // After stopWork the work must no longer report running.
        service.stopWork(started, 0, 1);
        assertFalse(service.isWorkRunning(started, 0, 1));
    }
}
