/*
 * Places launcher items on the home-screen workspace. addAppToDesktop and addAppsToDesktop both
 * ask findScreenForItem for a screen id and a free cell. They then write the item to the launcher
 * database through the model writer, bind it into the live Launcher, save the screen order and,
 * when animating, switch to that screen. findScreenForItem groups every desktop item of the shared
 * BgDataModel by screen while holding its lock, then uses findVacantCellInScreen to test screens
 * in order. Failing that, it asks the settings provider for a new screen id. Both entry points
 * return early when no Launcher or model writer is available.
 */
package com.syvitia.android.iggim.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.LongSparseArray;
import android.util.Pair;

import cn.feng.skin.manager.loader.SkinManager;

import com.android.launcher3.AppInfo;
import com.android.launcher3.DefaultLauncherData;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.util.GridOccupancy;
import com.android.launcher3.widget.PendingAddWidgetInfo;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.gamecenter.GameCenterConst;
import com.syvitia.android.iggim.ui.gamecenter.model.GameInfo;
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils;
import com.syvitia.common.MLog;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

import java.util.ArrayList;
import java.util.List;

public class SendAppDesktop {

    public static final String TAG = "SendAppDesktop";

    /**
     * Returns the 1-based number of the screen used, which is screenId plus one, so an item
     * landing on screen id 2 returns 3. It returns -1 when there is no launcher or model writer,
     * or when the workspace then has more than five screens. spanX and spanY must be set before
     * the call because the free-cell search uses them.
     */
    public static int addAppToDesktop(Context context, ItemInfo info, boolean animate, boolean isSmartspace) {
        Launcher launcher = AppTools.Companion.getLauncher();
        if (launcher == null || launcher.getModelWriter() == null) {
            return -1;
        }
        if (info instanceof PendingAddWidgetInfo){
            PendingAddWidgetInfo pendingAddWidgetInfo = (PendingAddWidgetInfo) info;
            if (pendingAddWidgetInfo.componentName != null && context.getPackageName().equals(pendingAddWidgetInfo.componentName.getPackageName())) {
                if (DefaultLauncherData.WIDGET_CLOCK_CIRCLE_NAME.equals(pendingAddWidgetInfo.componentName.getClassName())
                        || DefaultLauncherData.WIDGET_CLOCK_DATE_NAME.equals(pendingAddWidgetInfo.componentName.getClassName())
                        || DefaultLauncherData.WIDGET_CLOCK_SEARCH_NAME.equals(pendingAddWidgetInfo.componentName.getClassName())
                        || DefaultLauncherData.WIDGET_SEARCH_NAME.equals(pendingAddWidgetInfo.componentName.getClassName())) {
                    // The listed clock and search widgets from this app's own package are widened
                    // to the configured desktop column count, so the search below looks for a
                    // full-width row.
                    info.spanX = CoreService.getInstance().getSettingModule().getConfig().getDesktopColumnCount();
                }
            }
        }
        LauncherAppState app = LauncherAppState.getInstance(context);
        // Find a free position on the workspace
        ArrayList<Long> workspaceScreens = LauncherModel.loadWorkspaceScreensDb(context);
        ArrayList<Long> addedScreenIds = new ArrayList<>();
        // isSmartspace decides whether the first screen may be tried first; the search may append
        // a newly created screen id to both workspaceScreens and addedScreenIds.
        Pair<Long, int[]> screenCoord = SendAppDesktop.findScreenForItem(isSmartspace, app, LauncherModel.sBgDataModel, workspaceScreens, addedScreenIds,info.spanX,info.spanY);
        long screenId = screenCoord.first;
        // This count is taken after the search, so a screen just created by it is included; above
        // five, the item is neither written nor bound.
        if (workspaceScreens.size() > 5) {
            return -1;
        }
        int[] coordinates = screenCoord.second;

        MLog.logDebugWithTag(TAG, "addAppByDesktop " + info.title + ",screenId:" + screenId + ",cell:" + coordinates[0] + "," + coordinates[1]);
        info.screenId = screenId;
        info.cellX = coordinates[0];
        info.cellY = coordinates[1];
        // The span is reset only after the cell search, so the search used the spans the item had
        // on entry.
        info.setDefaultSpanDesktopApp();
        info.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
        // Only icon items with a target component that are flagged as coming from the drawer get a
        // new title and icon; a matching game record applies first, and the game center or phone
        // clean activities of the fixed package then override it.
        if (info instanceof ItemInfoWithIcon
                && info.getTargetComponent() != null
                && info.isDrawerToDesktop) {
            ItemInfoWithIcon itemInfoWithIcon = (ItemInfoWithIcon) info;
            // 替换游戏名字和图标
            GameInfo gameInfo = GameCenterConst.Companion.findGameInfo(context, info.getTargetComponent().getClassName());
            if (gameInfo != null) {
                info.title = gameInfo.getName();
                itemInfoWithIcon.iconBitmap = gameInfo.getIconBitmap();
            }
            // 替换游戏中心，名字和图标
            if (info.getTargetComponent() != null
                    && "com.cylerix.android.skylauncher".equals(info.getTargetComponent().getPackageName())
                    && GameCenterConst.Companion.getActivityClassName().equals(info.getTargetComponent().getClassName())) {
                info.title = context.getString(R.string.game_center);
                itemInfoWithIcon.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_game_center);
            }
            // 替换手机清理
            if (info.getTargetComponent() != null
                    && "com.cylerix.android.skylauncher".equals(info.getTargetComponent().getPackageName())
                    && DefaultLauncherData.CLEAN_CLASS_NAME.equals(info.getTargetComponent().getClassName())) {
                info.title = context.getString(R.string.phone_clean);
                itemInfoWithIcon.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_phone_clean);
            }
        }
        // Theming runs after the title and icon swaps above, so it sees the replaced values.
        if (SkinManager.getInstance().isExternalSkin()) {
            ThemesUtils.applyThemeToItem(context, info);
        }

        // 将主题Theme快捷方式放在主屏上
        if (info instanceof ShortcutInfo && KeyValMng.Companion.getInt("key_int_theme_update_version_enter", 0) == 1 && info.getTargetComponent() != null
                && "com.cylerix.android.skylauncher".equals(info.getTargetComponent().getPackageName())
                && DefaultLauncherData.MAIN_ACTIVITY.equals(info.getTargetComponent().getClassName())) {
            // Runs only while the stored flag equals 1 and the target is the fixed package's main
            // activity. The shortcut is repointed at this app's theme screen, and the flag moves
            // to 2 so later calls leave such shortcuts unchanged.
            Intent intent = new Intent();
            intent.setAction("com.syvitia.android.iggim.ui.setting.CustomThemesActivity");
            intent.setClassName(context.getPackageName(), DefaultLauncherData.THEME_CLASS_NAME);
            ((ShortcutInfo) info).intent = intent;
            info.isDrawerToDesktop = true;
            info.title = context.getString(R.string.theme);
            ((ShortcutInfo) info).iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_theme);
            KeyValMng.Companion.putInt("key_int_theme_update_version_enter", 2);// 放在主屏上后，更新标志位 2
        }

        // An AppInfo is turned into a new ShortcutInfo, so the database row and the bound view
        // belong to that shortcut, not to info. Pending items go through addPendingItem instead of
        // a direct database write. Any other non-shortcut, non-folder type is neither written nor
        // bound, yet the method still returns the screen number.
        if (!(info instanceof ShortcutInfo) && !(info instanceof FolderInfo)) {
            if (info instanceof AppInfo) {
                ShortcutInfo shortcutInfo = ((AppInfo) info).makeShortcut();
                launcher.getModelWriter().addItemToDatabase(shortcutInfo, LauncherSettings.Favorites.CONTAINER_DESKTOP, screenId, coordinates[0], coordinates[1]);
                ArrayList<ItemInfo> itemInfoList = new ArrayList<>();
                itemInfoList.add(shortcutInfo);
                launcher.bindItems(itemInfoList, true, animate);
            } else if (info instanceof PendingAddItemInfo) {
                PendingAddItemInfo pendingInfo = (PendingAddItemInfo) info;
                launcher.addPendingItem(pendingInfo, LauncherSettings.Favorites.CONTAINER_DESKTOP, screenId, coordinates, pendingInfo.spanX, pendingInfo.spanY);
            }
        } else {
            launcher.getModelWriter().addItemToDatabase(info, LauncherSettings.Favorites.CONTAINER_DESKTOP, screenId, coordinates[0], coordinates[1]);
            ArrayList<ItemInfo> itemInfoList = new ArrayList<>();
            itemInfoList.add(info);
            launcher.bindItems(itemInfoList, true, animate);
        }
        // Persists workspaceScreens, which now includes any screen created by the search.
        LauncherModel.updateWorkspaceScreenOrder(context, workspaceScreens);
        
        if (animate) {
            long finalScreenId = screenId;
            // The screen switch runs once the workspace is shown; finalScreenId plus one uses the
            // same numbering as the return value.
            launcher.showWorkspace(true, new Runnable() {
                @Override
                public void run() {
                    launcher.openDesktopScreen((int) finalScreenId +1);
                }
            });
        }
        return 1+ (int) screenId;
    }

    /**
     * Places the list one item at a time: only the first item is positioned and written, and the
     * write callback removes it from the caller's list and recurses, so each later search sees the
     * earlier items in the model. The list is changed in place and must be mutable; once it is
     * empty the desktop is refreshed. Every item is searched with a 1 by 1 span and smartspace
     * off, and an exception stops the chain after its trace is printed.
     */
    public static void addAppsToDesktop(Context context, List<ItemInfo> itemInfoList, boolean animate) {

        if (itemInfoList == null) {
            return;
        }
        if (itemInfoList.isEmpty()) {
            CoreService.getInstance().getAppModule().refreshDesktop();
            return;
        }
        try {
            Launcher launcher = AppTools.Companion.getLauncher();
            if (launcher == null || launcher.getModelWriter() == null) {
                return;
            }
            LauncherAppState app = LauncherAppState.getInstance(context);
            // Find a free position on the workspace
            ArrayList<Long> workspaceScreens = LauncherModel.loadWorkspaceScreensDb(context);
            ArrayList<Long> addedScreenIds = new ArrayList<>();
            Pair<Long, int[]> screenCoord = SendAppDesktop.findScreenForItem(false, app, LauncherModel.sBgDataModel, workspaceScreens, addedScreenIds, 1,1);
            long screenId = screenCoord.first;
            int[] coordinates = screenCoord.second;

            ItemInfo itemInfo = itemInfoList.get(0);
            MLog.logDebugWithTag(TAG, "addAppByDesktop " + itemInfo.title + ",screenId:" + screenId + ",cell:" + coordinates[0] + "," + coordinates[1]);
            itemInfo.screenId = screenId;
            itemInfo.cellX = coordinates[0];
            itemInfo.cellY = coordinates[1];
            itemInfo.setDefaultSpanDesktopApp();
            // Add the next item once this one has been written
            launcher.getModelWriter().addItemToDatabase(itemInfo, LauncherSettings.Favorites.CONTAINER_DESKTOP, itemInfo.screenId, itemInfo.cellX, itemInfo.cellY, () -> {
                itemInfoList.remove(itemInfo);
                addAppsToDesktop(context, itemInfoList, animate);
            });

            List<ItemInfo> itemInfos = new ArrayList<>();
            // Only shortcuts, folders and apps are bound; for an AppInfo the AppInfo itself was
            // written while a fresh shortcut is bound, and items of other types are written but
            // not bound.
            if (itemInfo instanceof ShortcutInfo || itemInfo instanceof FolderInfo) {
                itemInfos.add(itemInfo);
            } else if (itemInfo instanceof AppInfo) {
                itemInfos.add(((AppInfo) itemInfo).makeShortcut());
            }
            if (!itemInfos.isEmpty()) {
                LauncherModel.updateWorkspaceScreenOrder(context, workspaceScreens);
                launcher.bindItems(itemInfos, true, animate);

                if (animate) {
                    launcher.showWorkspace(true, () -> launcher.openDesktopScreen((int) screenId +1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Find a suitable location for item on the workspace represented in BgDataModel
     */
    public static Pair<Long, int[]> findScreenForItem(boolean isSmartspace,
                                                      LauncherAppState app, BgDataModel dataModel, ArrayList<Long> screens, ArrayList<Long> addScreenIds, int spanX, int spanY) {
        // result receives the chosen cell as cellX then cellY.
        int[] result = new int[2];
        long screenId = 0;
        boolean found = false;

        // Desktop items are grouped by screen id under the model's lock so the snapshot does not
        // change while it is built; items whose container is not the desktop, such as those in
        // folders, are left out.
        LongSparseArray<ArrayList<ItemInfo>> screenItems = new LongSparseArray<>();
        synchronized (dataModel) {
            for (ItemInfo itemInfo : dataModel.itemsIdMap) {
                if (itemInfo.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                    ArrayList<ItemInfo> items = screenItems.get(itemInfo.screenId);
                    if (items == null) {
                        items = new ArrayList<>();
                        screenItems.put(itemInfo.screenId, items);
                    }
                    items.add(itemInfo);
                }
            }
        }

        int screenCount = screens.size();
        // Try to find a position on an existing screen.
        int screenIndex = 0;
        // The first listed screen is skipped unless smartspace is requested and the
        // pref_smartspace preference is false (default true); with screens [3, 8, 9] and
        // isSmartspace false, screen 8 is tried first.
        boolean skipFirstScreen = !isSmartspace || Utilities.getPrefs(CoreService.getInstance().getContext())
                .getBoolean("pref_smartspace", true);
        if (skipFirstScreen && !screens.isEmpty()) {
            screenIndex = 1;
        }
        if (screenIndex < screenCount) {
            screenId = screens.get(screenIndex);
            found = findVacantCellInScreen(app, screenItems.get(screenId), result, spanX,spanY);
        }
        // If no screen has empty position, search on all screen
        if (!found) {
            // The fallback loop starts at index 1, so it tests the screen already tried above
            // again and never reaches index 0; with [3, 8, 9] it tests 8, then 9.
            for (int i = 1; i < screenCount; i++) {
                screenId = screens.get(i);
                found = findVacantCellInScreen(app, screenItems.get(screenId), result, spanX,spanY);
                if (found) {
                    break;
                }
            }
        }
        // Create a new screen
        if (!found) {
            Context context = app.getContext();
            // A new screen id comes from the launcher settings provider and is appended to both
            // lists so the caller can persist it; whether a cell was found on it is not checked.
            screenId = LauncherSettings.Settings.call(context.getContentResolver(), LauncherSettings.Settings.METHOD_NEW_SCREEN_ID)
                    .getLong(LauncherSettings.Settings.EXTRA_VALUE);
            screens.add(screenId);
            addScreenIds.add(screenId);
            findVacantCellInScreen(app, screenItems.get(screenId), result, spanX,spanY);
        }
        return Pair.create(screenId, result);
    }

    /**
     * Builds an occupancy grid from the profile's desktop columns and rows and marks each item's
     * cells. It then asks for a vacant cell able to hold spanX by spanY and writes its position
     * into result. A null list stands for an empty screen.
     */
    public static boolean findVacantCellInScreen(LauncherAppState app, ArrayList<ItemInfo> shortcutInfos, int[] result, int spanX, int spanY) {
        InvariantDeviceProfile profile = app.getInvariantDeviceProfile();
        GridOccupancy screenOccupied = new GridOccupancy(profile.desktopColumn, profile.desktopRow);
        if (shortcutInfos != null) {
            for (ItemInfo info : shortcutInfos) {
                // Mark occupied grid
                screenOccupied.markCells(info, true);
            }
        }
        return screenOccupied.findVacantCell(result, spanX, spanY);
    }

}
