/*
 * Drives the home screen through Robolectric as a user would. Each test installs packages, starts
 * the launcher with startHome, then clicks, long-presses or sends touch events and checks what the
 * workspace, dock, folders, popup menus and app drawer show. Icons are found by the title of the
 * ItemInfo tagged on their views, so an untitled folder is found by the empty title. Changes that
 * must last are checked after forceReload or a second startHome. The center and drag helpers turn
 * a view into window coordinates and replay a long press followed by a move.
 */
package com.cylerix.android.skylauncher;

import static com.cylerix.android.skylauncher.LauncherTestSupport.findItem;
import static com.cylerix.android.skylauncher.LauncherTestSupport.findText;
import static com.cylerix.android.skylauncher.LauncherTestSupport.idle;
import static com.cylerix.android.skylauncher.LauncherTestSupport.install;
import static com.cylerix.android.skylauncher.LauncherTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.folder.Folder;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.syvitia.android.iggim.clean.TrashListActivity;
import com.syvitia.android.iggim.clean.receiver.AppInstallReceiver;
import com.syvitia.android.iggim.ui.drawer.DrawerShortcut;
import com.syvitia.android.iggim.utils.NotificationRemoteUtils;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.api.ApiHttp;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.testing.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NexusLauncherActivityTest {

    /**
     * Set in setUp from Robolectric's application; every test reads it.
     */
    private Application app;

    /**
     * Runs before each test, so both packages are installed afresh for every test before any
     * launcher starts.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        install(app, "com.example.notes", "Notes");
        install(app, "com.android.chrome", "Chrome");
    }

    /**
     * Checks the first start: Notes and the launcher's own Settings and Themes entries on the
     * desktop, the browser label in the dock, and a shown page indicator. It then moves Notes to a
     * new page and starts again, to see that both the page and the move were stored.
     */
    @Test
    public void startShowsAppsDockAndIndicatorAndTheLayoutSurvivesARestart() throws Exception {
        NexusLauncherActivity launcher = startHome(app);
        View desktop = launcher.getWorkspace();
        assertNotNull(findItem(desktop, "Notes"));
        assertNotNull(findItem(desktop, "Settings"));
        assertNotNull(findItem(desktop, "Themes"));
        assertNotNull("the browser goes to the dock", findItem(launcher.getHotseat(), "Chrome"));
        assertEquals(View.VISIBLE, launcher.getPageIndicator().getVisibility());

        // Notes moves to a second page, which the user then pages to
        ItemInfo notes = (ItemInfo) findItem(desktop, "Notes").getTag();
        // A new screen id from the provider's helper. It is added to the screen order before the
        // item moves there, so the page exists when the desk is rebuilt.
        long page2 = LauncherProvider.getHelper(app).generateNewScreenId();
        // A copy of the model's screen list, so the model's own list is not changed in place;
        // updateWorkspaceScreenOrder writes the new order.
        ArrayList<Long> screens = new ArrayList<>(LauncherModel.sBgDataModel.workspaceScreens);
        screens.add(page2);
        LauncherModel.updateWorkspaceScreenOrder(app, screens);
        // Cell 0,0 of the new page, in the desktop container.
        launcher.getModelWriter().moveItemInDatabase(notes, Favorites.CONTAINER_DESKTOP, page2, 0, 0);
        launcher.freshDesk();
        idle();
        // Custom pages are subtracted, so 2 means the original page plus page2.
        assertEquals(2, launcher.getWorkspace().getPageCount() - launcher.getWorkspace().numCustomPages());
        launcher.openDesktopScreen(2);
        assertEquals(2, launcher.getCurrentWorkspaceScreen());

        // A second startHome builds a new activity, so finding Notes on page two there shows that
        // the move was kept and not only drawn.
        NexusLauncherActivity again = startHome(app);
        assertEquals(2, again.getWorkspace().getPageCount() - again.getWorkspace().numCustomPages());
        // The first non-custom page sits at index numCustomPages() and the second right after it.
        // Notes must be on the second page and absent from the first.
        assertNotNull(findItem(again.getWorkspace().getPageAt(again.getWorkspace().numCustomPages() + 1), "Notes"));
        assertNull(findItem(again.getWorkspace().getPageAt(again.getWorkspace().numCustomPages()), "Notes"));
    }

    /**
     * With the guide marked as seen, the desktop must show the entries titled by the
     * theme_diy_title, clean_title and launcher_app_txt_gamecenter strings, and tapping the clean
     * entry must start TrashListActivity.
     */
    @Test
    public void afterTheGuideTheAppsOwnEntriesComeToTheDesktop() throws Exception {
        // Both settings are written before startHome, since the entries are checked right after
        // the start.
        CoreService.getInstance().getSettingModule().getAppSettings().setHasSeenUserGuide(true);
        KeyValMng.Companion.putInt("key_int_launcher_init_desktypeevent", 3);
        NexusLauncherActivity launcher = startHome(app);
        // Two more idle rounds, beyond the one inside startHome, give the added entries time to
        // appear.
        idle();
        idle();
        for (int title : new int[]{R.string.theme_diy_title, R.string.clean_title, R.string.launcher_app_txt_gamecenter}) {
            assertNotNull(app.getString(title), findItem(launcher.getWorkspace(), app.getString(title)));
        }
        findItem(launcher.getWorkspace(), app.getString(R.string.clean_title)).performClick();
        // Activities started by a click are queued on the shadow application, so the next started
        // intent is the one the clean entry sent.
        assertEquals(TrashListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A tap starts the package's .Main activity. A long press opens a popup with Rename, App info,
     * Uninstall and Hide. Hide marks the package hidden in the app database, takes its icon off
     * the desktop and closes the popup.
     */
    @Test
    public void tapStartsTheAppAndLongPressOffersItsMenu() throws Exception {
        NexusLauncherActivity launcher = startHome(app);
        View notes = findItem(launcher.getWorkspace(), "Notes");
        notes.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.notes.Main", started.getComponent().getClassName());

        // performLongClick returns true only when a listener consumed the press.
        assertTrue(notes.performLongClick());
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(launcher);
        for (String row : new String[]{"Rename", "App info", "Uninstall"}) {
            assertNotNull(row, findText(popup, row));
        }
        findText(popup, "Hide").performClick();
        idle();
        assertTrue(CoreService.getInstance().getAppDbModule().isAppHidden("com.example.notes"));
        assertNull(findItem(launcher.getWorkspace(), "Notes"));
        assertFalse(popup.isOpen());
    }

    /**
     * With the dock set to one column, the dialer takes the only slot. The browser, which
     * otherwise goes to the dock, must then stay on the desktop.
     */
    @Test
    public void aDefaultAppThatDoesNotFitInTheDockStaysOnTheDesktop() throws Exception {
        install(app, "com.android.dialer", "Phone");
        // Written before startHome, so the dock is built with a single slot.
        CoreService.getInstance().getSettingModule().getAppSettings().setSockColumnCount(1);
        NexusLauncherActivity launcher = startHome(app);
        assertNotNull("the phone takes the one dock slot", findItem(launcher.getHotseat(), "Phone"));
        assertNotNull("the browser, with no dock slot left, stays on the desktop",
                findItem(launcher.getWorkspace(), "Chrome"));
    }

    /**
     * Long-presses a dock icon and checks that the popup's first child lies wholly inside the drag
     * layer: its top at 0 or lower, and its bottom no lower than the layer's height.
     */
    @Test
    public void theMenuOfADockIconOpensOnScreen() throws Exception {
        NexusLauncherActivity launcher = startHome(app);
        assertTrue(findItem(launcher.getHotseat(), "Chrome").performLongClick());
        idle();
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(launcher);
        View menu = popup.getChildAt(0);
        assertNotNull(findText(popup, "App info"));
        // The menu is placed through translationY, so its top edge is that value and its bottom
        // edge is translationY plus its height.
        assertTrue("menu top " + menu.getTranslationY(), menu.getTranslationY() >= 0);
        assertTrue("menu bottom " + (menu.getTranslationY() + menu.getHeight()) + " below the screen's "
                        + launcher.getDragLayer().getHeight(),
                menu.getTranslationY() + menu.getHeight() <= launcher.getDragLayer().getHeight());
    }

    /**
     * Dropping Maps on the centre of Notes merges them into a folder. Notes then disappears from
     * the workspace search, because its icon now lives inside the folder.
     */
    @Test
    public void draggingAnAppOntoAnotherMakesAFolderOfBoth() throws Exception {
        install(app, "com.example.maps", "Maps");
        NexusLauncherActivity launcher = startHome(app);
        View notes = findItem(launcher.getWorkspace(), "Notes");
        float[] at = center(notes);
        // The drop point is the centre of Notes, measured before the drag starts.
        drag(launcher, findItem(launcher.getWorkspace(), "Maps"), at[0], at[1]);
        assertNull(findItem(launcher.getWorkspace(), "Notes"));

        // the new folder is untitled; kept in the database, it opens with both apps after a reload
        launcher.getModel().forceReload();
        // The new folder's title is empty, so the empty string finds it; clicking it opens the
        // folder.
        findItem(launcher.getWorkspace(), "").performClick();
        Folder open = Folder.getOpen(launcher);
        assertNotNull(findItem(open, "Notes"));
        assertNotNull(findItem(open, "Maps"));
    }

    /**
     * Drops Notes near the bottom-right corner of the current page and expects the last cell after
     * a reload. With the layout locked, the same long press only opens the menu and the cell stays
     * where it was.
     */
    @Test
    public void draggingAnAppToAnEmptyCellMovesItUnlessTheLayoutIsLocked() throws Exception {
        NexusLauncherActivity launcher = startHome(app);
        // The page on screen; its window position gives the drop target.
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(launcher.getWorkspace().getCurrentPage());
        int[] at = new int[2];
        page.getLocationInWindow(at);
        View notesIcon = findItem(launcher.getWorkspace(), "Notes");
        float[] before = center(notesIcon);
        // A point 10 pixels in from the page's bottom-right corner lands in the last cell. For a 4
        // by 5 grid, for example, that is cell 3,4, which is countX - 1, countY - 1.
        drag(launcher, notesIcon, at[0] + page.getWidth() - 10, at[1] + page.getHeight() - 10);
        // A drag that really moved ends with no long-press popup left open.
        assertNull(PopupContainerWithArrow.getOpen(launcher));
        // kept in the database: the last cell after a reload
        launcher.getModel().forceReload();
        ItemInfo notes = (ItemInfo) findItem(launcher.getWorkspace(), "Notes").getTag();
        assertEquals(page.getCountX() - 1, notes.cellX);
        assertEquals(page.getCountY() - 1, notes.cellY);

        // locked, the long press only opens the menu
        CoreService.getInstance().getSettingModule().getAppSettings().setLockLayout(true);
        // Drags back towards the first centre, saved in before.
        drag(launcher, findItem(launcher.getWorkspace(), "Notes"), before[0], before[1]);
        assertNotNull(PopupContainerWithArrow.getOpen(launcher));
        // The same ItemInfo object is checked again; the locked drag must not have changed its
        // cellX.
        assertEquals(page.getCountX() - 1, notes.cellX);
    }

    /**
     * Builds a folder of Notes and Maps and moves the folder to the last cell. It then hides Notes
     * from inside the open folder, reopens the folder, and checks that Notes is gone while Maps
     * remains.
     */
    @Test
    public void anAppHiddenFromAFolderDraggedToAnotherCellLeavesTheFolder() throws Exception {
        install(app, "com.example.maps", "Maps");
        NexusLauncherActivity launcher = startHome(app);
        float[] notes = center(findItem(launcher.getWorkspace(), "Notes"));
        drag(launcher, findItem(launcher.getWorkspace(), "Maps"), notes[0], notes[1]);
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(launcher.getWorkspace().getCurrentPage());
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The folder is found by its empty title and dragged 10 pixels in from the page's
        // bottom-right corner.
        drag(launcher, findItem(launcher.getWorkspace(), ""), at[0] + page.getWidth() - 10, at[1] + page.getHeight() - 10);

        // The folder has to be open to reach the Notes icon inside it.
        findItem(launcher.getWorkspace(), "").performClick();
        assertTrue(findItem(Folder.getOpen(launcher), "Notes").performLongClick());
        findText(PopupContainerWithArrow.getOpen(launcher), "Hide").performClick();
        idle();
        // The folder is opened again after the hide and idle, so the check sees its contents as
        // they are now.
        findItem(launcher.getWorkspace(), "").performClick();
        Folder open = Folder.getOpen(launcher);
        assertNull("the hidden app is still in the folder", findItem(open, "Notes"));
        assertNotNull(findItem(open, "Maps"));
    }

    /** The view's centre in the window. */
    private static float[] center(View view) {
        // getLocationInWindow gives the top-left corner in window pixels, and half the width and
        // height are added. A 100 by 120 view at 40,200 has its centre at 90,260.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Long-presses the icon and drags it to the window point (x, y), with touch events through the home screen. */
    private static void drag(NexusLauncherActivity launcher, View icon, float x, float y) throws Exception {
        // Idle before reading the position, so any pending layout has run and the centre is
        // current.
        idle();
        float[] from = center(icon);
        long t = SystemClock.uptimeMillis();
        // Every event goes through the activity's dispatchTouchEvent, as a real touch would, and
        // all of them share down time t.
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // idle advances the looper clock about two seconds while the finger is held, long enough
        // for the long press to fire.
        idle();
        // One move to the midpoint, then the up at the target. From 100,100 to 300,500, the move
        // goes to 200,300.
        float midX = (from[0] + x) / 2;
        float midY = (from[1] + y) / 2;
        // Event times of 2100 and 2200 ms after the down come after the roughly two seconds that
        // idle moved the clock.
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_MOVE, midX, midY, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Starting DrawerShortcut, a separate activity, must bring up the launcher's app drawer. The
     * drawer must list the browser, Notes, Settings and Themes, and Back must close it.
     */
    @Test
    public void drawerListsEveryAppAndTheDrawerShortcutOpensIt() throws Exception {
        NexusLauncherActivity launcher = startHome(app);
        Robolectric.buildActivity(DrawerShortcut.class).setup();
        idle();
        assertTrue(launcher.isAppsViewVisible());
        // The drawer's list binds its rows only after a layout pass, so findItem would find
        // nothing without it.
        LauncherTestSupport.layout(launcher);
        for (String app : new String[]{"Chrome", "Notes", "Settings", "Themes"}) {
            assertNotNull(app, findItem(launcher.getAppsView(), app));
        }
        launcher.onBackPressed();
        idle();
        assertFalse(launcher.isAppsViewVisible());
    }

    /**
     * The home key arrives as the close-system-dialogs broadcast with reason homekey; with the
     * setting to open the drawer, the drawer must show. A swipe up on the workspace must then open
     * the drawer under the default setting.
     */
    @Test
    public void homeKeyAndSwipeUpDoWhatTheGestureSettingsSay() throws Exception {
        NexusLauncherActivity launcher = startHome(app);
        CoreService.getInstance().getSettingModule().getAppSettings()
                .setGesturePressHomeKey("GESTURE_OPERATION_OPEN_APP_DRAWER");
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(launcher.isAppsViewVisible());
        // Closes the drawer, so the swipe starts from the desktop.
        launcher.showWorkspace(false);

        // swipe up: the drawer by default
        long t = SystemClock.uptimeMillis();
        View desktop = launcher.getWorkspace();
        // Y falls from 300 to 50 within 30 ms, a fast upward swipe, sent straight to the
        // workspace's own dispatchTouchEvent.
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 250, 0));
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 150, 0));
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, 50, 0));
        idle();
        assertTrue(launcher.isAppsViewVisible());
    }

    /**
     * The StandInServer is opened in try-with-resources, so it closes even when an assertion
     * fails. The API base URL is its base plus a slash.
     */
    @Test
    public void startSignsInWithTheServerAndTheSubscriptionStaysUnpaid() throws Exception {
        try (StandInServer server = new StandInServer()) {
            ApiHttp.Companion.setBaseUrl(server.base + "/");
            CoreService.getInstance().getSettingModule().getAppSettings().setHasSeenUserGuide(true);
            startHome(app);
            // Sign-in happens after start, so await polls until the account module reports logged
            // in.
            CoreTestSupport.await(() -> CoreService.getInstance().getAccountModule().isLoggedIn());
            assertTrue(CoreService.getInstance().getAccountModule().isLoggedIn());
            assertFalse(CoreService.getInstance().getSubsModule().isPaidPowerType());
        }
    }

    /**
     * Installing Maps and sending PACKAGE_ADDED must put it on the running workspace and in the
     * drawer. Removing the Notes activity and package and sending PACKAGE_REMOVED must take its
     * icon off.
     */
    @Test
    public void anAppInstalledOrRemovedWhileTheHomeScreenRunsComesAndGoes() throws Exception {
        NexusLauncherActivity launcher = startHome(app);
        install(app, "com.example.maps", "Maps");
        // The broadcast carries the package name as a package: URI.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        idle();
        assertNotNull(findItem(launcher.getWorkspace(), "Maps"));
        launcher.showAppsView(false, false, false);
        LauncherTestSupport.layout(launcher);
        assertNotNull(findItem(launcher.getAppsView(), "Maps"));

        // Both the activity and the package are removed before the broadcast is sent.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.notes", "com.example.notes.Main"));
        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        idle();
        assertNull(findItem(launcher.getWorkspace(), "Notes"));
    }

    @Test
    public void theJunkNotificationOpensTheJunkList() throws Exception {
        // The notification's PendingIntent is unwrapped to the intent it saved, and the launcher
        // is started with that intent, as a tap would start it.
        Intent tap = shadowOf(NotificationRemoteUtils.Companion.createNotificationIntent(app, 7, 1)).getSavedIntent();
        Robolectric.buildActivity(NexusLauncherActivity.class, tap).setup();
        Intent next;
        // Started intents are read in order until the junk list's intent is found or none are
        // left; other screens started first are skipped.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !TrashListActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("the junk list did not open", next);
    }

    /**
     * Reads only the receivers registered while the application started; no activity is created.
     */
    @Test
    public void theApplicationStartsTheAppInstallWatcher() {
        boolean registered = false;
        // The |= keeps the flag true once any registered receiver is an AppInstallReceiver.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.getBroadcastReceiver() instanceof AppInstallReceiver;
        }
        assertTrue(registered);
    }
}
