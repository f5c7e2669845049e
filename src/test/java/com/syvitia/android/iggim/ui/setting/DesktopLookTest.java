/*
 * Opens the desktop, dock, folder icon, launcher icon, drawer and page-scroll settings screens
 * through Screens.open and checks that each choice lands in the shared AppSettings. The first test
 * also builds a new DeviceProfile and applies its desktop and hotseat config to confirm the stored
 * values are read back. Popup choices are found on the list in the latest popup window, and
 * RecyclerView rows are laid out before their holders are taken.
 */
package com.syvitia.android.iggim.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.InvariantDeviceProfile;
import com.cylerix.android.skylauncher.LauncherTestSupport;
import com.syvitia.android.iggim.R;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.AppSettings;
import com.syvitia.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The desktop look screens store their change, and the home screen's profile reads it. */
@RunWith(RobolectricTestRunner.class)
public class DesktopLookTest {

    @Test
    public void desktopLabelsAndDockChangesReachTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings settings = CoreService.getInstance().getSettingModule().getAppSettings();
        // The label switch toggles, so the starting value is kept to predict the result whatever
        // the default is.
        boolean labels = settings.isDesktopShowLabel();

        DesktopLayoutSettingActivity layout = Screens.open("/setting/desktoplayout_setting");
        ((Switch) layout.findViewById(R.id.Fj)).performClick();
        DockSettingActivity dock = Screens.open("/setting/dock_setting");
        // The second style click is expected to store dock style 1.
        dock.onStyle2Click(new View(dock));
        ((Switch) dock.findViewById(R.id.Oj)).setChecked(false);

        assertEquals(!labels, settings.isDesktopShowLabel());
        assertEquals(1, settings.getDockStyle());
        // Built after the changes, so its config calls read the values stored above.
        DeviceProfile profile = new InvariantDeviceProfile(app).getDeviceProfile(app);
        profile.setDesktopConfig(app);
        profile.setHotseatConfig(app);
        assertEquals(!labels, profile.iconTextIsShow);
        // The dock switch turned off must leave the hotseat hidden in the profile.
        assertFalse(profile.hotseatVisible);
    }

    @Test
    public void theFolderAndIconShapesAreStoredAndTheOtherLookScreensOpen() {
        FolderIconSettingActivity folders = Screens.open("/setting/foldericon_setting");
        LauncherTestSupport.layout(folders);
        RecyclerView shapes = folders.findViewById(R.id.Qh);
        // The click goes to the Oq view inside the holder at position 1, and the stored folder
        // shape must equal that position.
        shapes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.Oq).performClick();
        assertEquals(1, CoreService.getInstance().getSettingModule().getAppSettings().getFolderIconShape());

        LauncherIconSettingActivity icons = Screens.open("/setting/launchericon_setting");
        LauncherTestSupport.layout(icons);
        RecyclerView iconShapes = icons.findViewById(R.id.Qh);
        // Here position 3 of the launcher icon list must store shape 3.
        iconShapes.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_folder_icon_shape).performClick();
        assertEquals(3, CoreService.getInstance().getSettingModule().getAppSettings().getLauncherIconShape());
        // The drawer and desktop settings screens only have to open and stay open.
        assertFalse(Screens.open("/setting/drawer_setting").isFinishing());
        assertFalse(Screens.open("/setting/desktop_setting").isFinishing());
    }

    @Test
    public void thePageScrollEffectPopupOpensAndItsTextChoiceIsShown() throws Exception {
        DesktopSettingActivity desktop = Screens.open("/setting/desktop_setting");
        // The click opens a popup; idle lets it show so the latest popup window is this one.
        desktop.onClickRollStyleSwitch(new View(desktop));
        LauncherTestSupport.idle();
        // The list id comes from the launcher module's R, not the app's.
        RecyclerView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.cylerix.android.skylauncher.R.id.list);
        choices.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, CoreService.getInstance().getSettingModule().getAppSettings().getDesktopRollIndicatorStyle());
        // After the pick, the desktop screen shows the text for choice 3.
        assertEquals(desktop.getString(R.string.Qe), ((TextView) desktop.findViewById(R.id.ts)).getText().toString());
    }

    @Test
    public void theDrawerStylePopupOffersTheListStyleAndStoresIt() throws Exception {
        DrawerSettingActivity drawer = Screens.open("/setting/drawer_setting");
        View root = LauncherTestSupport.layout(drawer);
        // Clicking the text lbl_drawer_style on the laid-out screen opens the style popup.
        LauncherTestSupport.findText(root, drawer.getString(R.string.lbl_drawer_style)).performClick();
        LauncherTestSupport.idle();
        RecyclerView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.cylerix.android.skylauncher.R.id.list);
        // Three choices are offered; position 2 must be stored as 2 and shown as List.
        assertEquals(3, choices.getAdapter().getItemCount());
        choices.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, CoreService.getInstance().getSettingModule().getAppSettings().getDrawerStyle());
        assertEquals("List", ((TextView) drawer.findViewById(R.id.id_drawer_text_line)).getText().toString());
    }

    @Test
    public void theFifthFolderIconShapeIsShownAndCanBePicked() {
        FolderIconSettingActivity folders = Screens.open("/setting/foldericon_setting");
        LauncherTestSupport.layout(folders);
        RecyclerView shapes = folders.findViewById(R.id.Qh);
        // Five shapes, so the last one is position 4.
        assertEquals(5, shapes.getAdapter().getItemCount());
        // Position 4 may have no bound holder after the first layout; scrolling and laying out
        // again binds it.
        shapes.scrollToPosition(4);
        LauncherTestSupport.layout(folders);
        shapes.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.Oq).performClick();
        assertEquals(4, CoreService.getInstance().getSettingModule().getAppSettings().getFolderIconShape());
    }
}
