/*
 * Types a prefix into the drawer search screen, opened through its ARouter route, and checks that
 * only the matching installed app comes back. Chrome is installed too and does not match not, so
 * the adapter must hold one entry, Notes, and the laid-out screen must show its label.
 */
package com.syvitia.android.iggim.ui.drawer.search;

import static com.cylerix.android.skylauncher.LauncherTestSupport.idle;
import static com.cylerix.android.skylauncher.LauncherTestSupport.install;
import static com.cylerix.android.skylauncher.LauncherTestSupport.startHome;
import static com.cylerix.android.skylauncher.LauncherTestSupport.startNext;
import static com.cylerix.android.skylauncher.LauncherTestSupport.findText;
import static com.cylerix.android.skylauncher.LauncherTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.cylerix.android.skylauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerSearchActivityTest {

    @Test
    public void findsAppsByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.notes", "Notes");
        install(app, "com.android.chrome", "Chrome");
        NexusLauncherActivity launcher = startHome(app);
        ARouter.getInstance().build("/drawer/search").navigation(launcher);
        DrawerSearchActivity search = startNext(app);

        ((EditText) search.findViewById(R.id.J4)).setText("not");
        // idle runs the pending main-looper work so the adapter holds the filtered list before it
        // is read.
        idle();
        // searchAdapter is read directly, so this test relies on that field being visible to its
        // package.
        assertEquals(1, search.searchAdapter.getData().size());
        assertEquals("Notes", search.searchAdapter.getData().get(0).title.toString());
        assertNotNull("the result cell shows its label", findText(layout(search), "Notes"));
    }
}
