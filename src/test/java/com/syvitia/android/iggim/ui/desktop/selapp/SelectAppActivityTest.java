/*
 * Exercises folder contents and folder settings on the launcher home screen. The first test
 * installs two apps, builds a folder that holds only Notes directly through the model writer,
 * opens it from the workspace, and uses the app picker reached by ARouter to add Maps. It checks
 * the picker row's layout, the open folder, and that the folder still has both apps after a full
 * model reload. The second test opens folder settings and compares the shown column count with the
 * stored setting.
 */
package com.syvitia.android.iggim.ui.desktop.selapp;

import static com.cylerix.android.skylauncher.LauncherTestSupport.findItem;
import static com.cylerix.android.skylauncher.LauncherTestSupport.findText;
import static com.cylerix.android.skylauncher.LauncherTestSupport.idle;
import static com.cylerix.android.skylauncher.LauncherTestSupport.install;
import static com.cylerix.android.skylauncher.LauncherTestSupport.layout;
import static com.cylerix.android.skylauncher.LauncherTestSupport.startHome;
import static com.cylerix.android.skylauncher.LauncherTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.folder.Folder;
import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.cylerix.android.skylauncher.R;
import com.syvitia.android.iggim.ui.desktop.group.setting.FolderSettingActivity;
import com.syvitia.im.core.module.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectAppActivityTest {

    @Test
    public void folderShowsItsAppsAndThePickerAddsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.notes", "Notes");
        install(app, "com.example.maps", "Maps");
        NexusLauncherActivity launcher = startHome(app);
        AppInfo notes = null;
        // Finds the installed Notes app among all apps the model loaded, so its shortcut can be
        // put in the folder.
        for (AppInfo info : launcher.getModel().mBgAllAppsList.data) {
            if ("Notes".contentEquals(info.title)) {
                notes = info;
            }
        }
        FolderInfo folder = new FolderInfo();
        folder.title = "Tools";
        // The folder goes on the first workspace screen at cell 3,3; it is saved first because the
        // shortcut below uses folder.id as its container.
        launcher.getModelWriter().addItemToDatabase(folder, Favorites.CONTAINER_DESKTOP,
                LauncherModel.sBgDataModel.workspaceScreens.get(0), 3, 3);
        ShortcutInfo inside = notes.makeShortcut();
        launcher.getModelWriter().addItemToDatabase(inside, folder.id, 0, 0, 0);
        // The shortcut is added to the in-memory folder as well as the database, so both agree
        // before the desk is rebuilt.
        folder.add(inside);
        // freshDesk followed by idle rebinds the workspace so the folder icon can be found by its
        // title.
        launcher.freshDesk();
        idle();

        findItem(launcher.getWorkspace(), "Tools").performClick();
        Folder open = Folder.getOpen(launcher);
        assertNotNull(findItem(open, "Notes"));

        ARouter.getInstance().build("/desk/select_app").navigation(launcher);
        SelectAppActivity picker = startNext(app);
        // The row is the parent of the view showing Maps; clicking the row selects that app.
        View row = (View) findItem(layout(picker), "Maps").getParent();
        row.performClick();
        // Layout runs again so the positions read below reflect the row after the click.
        layout(picker);
        // the name stands under the icon, and the check clear of the name
        View name = row.findViewById(R.id.sr);
        assertTrue(name.getTop() >= row.findViewById(R.id.s9).getBottom());
        assertTrue(row.findViewById(R.id.J2).getBottom() <= name.getTop());
        // Confirms through the view whose text matches string cn; idle then lets the folder update
        // reach the open folder.
        findText(picker.getWindow().getDecorView(), picker.getString(R.string.cn)).performClick();
        idle();

        assertEquals(2, folder.contents.size());
        assertNotNull(findItem(open, "Maps"));
        // kept in the favorites table: the folder has both apps after the model loads again
        launcher.getModel().forceReload();
        // After the reload the folder is looked up again by id in the rebuilt item map, so the
        // count comes from the database, not from the earlier object.
        FolderInfo reloaded = (FolderInfo) LauncherModel.sBgDataModel.itemsIdMap.get(folder.id);
        assertEquals(2, reloaded.contents.size());
    }

    @Test
    public void folderSettingsShowTheFolderGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NexusLauncherActivity launcher = startHome(app);
        ARouter.getInstance().build("/setting/folder_setting").navigation(launcher);
        FolderSettingActivity settings = startNext(app);
        // The expected text comes from the stored setting, so the check holds whatever the default
        // column count is.
        int columns = CoreService.getInstance().getSettingModule().getAppSettings().getFolderAppsColumn();
        assertEquals(String.valueOf(columns), ((TextView) settings.findViewById(R.id.Bo)).getText().toString());
    }
}
