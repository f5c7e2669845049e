/*
 * Runs the hide-apps flow end to end under Robolectric. It first registers a launchable activity
 * with the shadow package manager and sets up the launcher activity, so that the launcher model's
 * app list contains it. It then hides the app through the hide-apps screen and its picker, and
 * shows it again from the hidden list. After each step it checks both the app database flag and
 * the drawer list. The two helpers read the launcher's AllAppsList differently: find searches
 * getAllData, while shows scans the data field that the drawer assertions rely on.
 */
package com.syvitia.android.iggim.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AllAppsList;
import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;
import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.syvitia.android.iggim.R;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HideAppsTest {
    private static final String NOTES = "com.example.notes";

    @Test
    public void aHiddenAppLeavesTheDrawerAndComesBackWhenShown() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName notes = new ComponentName(NOTES, NOTES + ".Main");
        // Launcher apps are found by querying for ACTION_MAIN with CATEGORY_LAUNCHER. Registering
        // the activity alone is not enough: without the filter added below, the drawer would not
        // hold notes and the first assertion would fail.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        // The launcher activity is fully set up before mBgAllAppsList is read, so that the list
        // already reflects the package manager entries added above.
        Robolectric.buildActivity(NexusLauncherActivity.class).setup();
        AllAppsList drawer = LauncherAppState.getInstance(app).getModel().mBgAllAppsList;
        assertTrue(shows(drawer, notes));

        HideAppsActivity hidden = Screens.open("/setting/hided_apps");
        hidden.findViewById(R.id.hidden_apps_add).performClick();
        // The add button starts the picker for a result. The same intent is kept so the result can
        // later be delivered back against it.
        Intent toSelect = shadowOf(hidden).getNextStartedActivityForResult().intent;
        HideAppsSelectActivity select = Screens.start(toSelect);
        RecyclerView grid = select.findViewById(R.id.Nf);
        // The position comes from indexOf with the drawer's AppInfo, so it relies on the picker's
        // entries being equal to the drawer's. If notes is missing, indexOf gives -1 and the view
        // holder lookup returns null.
        int position = select.getAdapter().getAppInfos().indexOf(find(drawer, notes));
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        select.findViewById(com.cylerix.android.skylauncher.R.id.btn_add_apps).performClick();
        assertTrue(CoreService.getInstance().getAppDbModule().isAppHidden(NOTES));
        assertFalse(shows(drawer, notes));

        // Delivering RESULT_OK and then idling the main looper lets the hide-apps screen handle
        // the result before its list is read. The test then expects notes at position 0.
        shadowOf(hidden).receiveResult(toSelect, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = hidden.findViewById(R.id.hidden_apps_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v2).performClick();
        assertFalse(CoreService.getInstance().getAppDbModule().isAppHidden(NOTES));
        assertTrue(shows(drawer, notes));
    }

    private static AppInfo find(AllAppsList apps, ComponentName cn) {
        for (AppInfo info : apps.getAllData()) {
            if (cn.equals(info.componentName)) {
                return info;
            }
        }
        // Throwing AssertionError turns an app that was not installed into a plain test failure,
        // instead of passing a null on to indexOf.
        throw new AssertionError(cn + " is not installed");
    }

    private static boolean shows(AllAppsList apps, ComponentName cn) {
        // Only the data field is scanned, and every visibility assertion depends on it.
        for (AppInfo info : apps.data) {
            if (cn.equals(info.componentName)) {
                return true;
            }
        }
        return false;
    }
}
