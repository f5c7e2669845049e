/*
 * Builds the launcher's in-memory state in two steps: loadAllApps turns the package manager's
 * launcher activities into a sorted drawer list, then loadWorkspace reads the favorites table into
 * the shared static sBgDataModel, writing a default layout first when that table is empty. Apps
 * must load first, because the default layout and the per-row icon and install-state lookups read
 * mBgAllAppsList. startLoader then gives the bound Callbacks, if there are any, a copy of the
 * shown apps and a signal that the workspace changed. Screen order lives in the workspace screens
 * table, and updateWorkspaceScreenOrder rewrites that table and the model's screen list together.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.LauncherSettings.WorkspaceScreens;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.util.GridOccupancy;
import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.syvitia.android.iggim.utils.DefaultAppPackage;
import com.syvitia.im.core.model.AppInfoConvert;
import com.syvitia.im.core.module.CoreService;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the launchable apps from the package manager and the workspace (desktop, dock, folders)
 * from the favorites table, and hands both to the launcher.
 */
public class LauncherModel {

    /**
     * Receives results from startLoader. Both methods are called in a row on the caller's thread,
     * apps first, and only while a launcher is bound.
     */
    public interface Callbacks {
        void bindAllApplications(ArrayList<AppInfo> apps);

        /** The workspace items in sBgDataModel changed as a whole. */
        void bindWorkspace();
    }

    /**
     * Static, so every ModelWriter and loader shares one model. Code here changes its workspace
     * lists while holding its own monitor.
     */
    public static final BgDataModel sBgDataModel = new BgDataModel();

    /**
     * Filled by loadAllApps with every app and with the subset that is not hidden. readItem and
     * addDefaultLayout read it later in the same load.
     */
    public final AllAppsList mBgAllAppsList = new AllAppsList();
    private final LauncherAppState mApp;
    /**
     * Null until initialize and again after a matching unbind; startLoader skips binding while it
     * is null.
     */
    private Callbacks mCallbacks;

    LauncherModel(LauncherAppState app) {
        mApp = app;
    }

    public void initialize(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /** Drops the launcher that is gone, unless another one was bound since. */
    public void unbind(Callbacks callbacks) {
        // Compares by identity. If a recreated launcher calls initialize before the old one calls
        // unbind, the old unbind leaves the new binding in place.
        if (mCallbacks == callbacks) {
            mCallbacks = null;
        }
    }

    /** Loads apps and workspace and binds them to the launcher. */
    public void startLoader() {
        Context context = mApp.getContext();
        // Must come before loadWorkspace: a first-start layout is built from the app list, and
        // each shortcut row looks up its app there.
        loadAllApps(context);
        loadWorkspace(context);
        sBgDataModel.widgetsModel.update(context, mApp.getInvariantDeviceProfile());
        if (mCallbacks != null) {
            // Passes a copy, so the launcher can keep or change its list without touching the
            // model's.
            mCallbacks.bindAllApplications(new ArrayList<>(mBgAllAppsList.data));
            mCallbacks.bindWorkspace();
        }
    }

    public void forceReload() {
        startLoader();
    }

    private void loadAllApps(Context context) {
        PackageManager pm = context.getPackageManager();
        // One size is used for the default icons and for the icon-pack lookup, so both come out at
        // the drawer's scale.
        int iconSize = mApp.getInvariantDeviceProfile().getDeviceProfile(context).allAppsIconSizePx;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppInfo> all = new ArrayList<>();
        ArrayList<AppInfo> shown = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            AppInfo info = new AppInfo(context, ri.activityInfo, iconSize);
            // A non-null pack icon replaces the app's own; a null result keeps the default.
            Bitmap packIcon = CustomIconUtils.getIcon(context, info.componentName, iconSize);
            if (packIcon != null) {
                info.iconBitmap = packIcon;
            }
            // The launcher's own entry stands for its settings and themes screens.
            AppInfo setting = DefaultLauncherData.setDefaultLauncherData(context, info);
            // A non-null result means this entry is replaced by the settings entry and, when one
            // is returned, a themes entry. The continue below keeps the raw entry out of the list.
            if (setting != null) {
                all.add(setting);
                AppInfo theme = DefaultLauncherData.setThemeLauncherData(context, info);
                if (theme != null) {
                    all.add(theme);
                }
                continue;
            }
            all.add(info);
        }
        // Case-insensitive title order. String.valueOf turns a null title into "null", so such
        // entries sort among the n's and the sort does not throw.
        Collections.sort(all, (a, b) -> String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title)));
        // Filters after sorting, so the shown list keeps the drawer order. Hidden apps are matched
        // by package, so hiding a package hides every activity it has.
        for (AppInfo info : all) {
            if (!CoreService.getInstance().getAppDbModule().isAppHidden(info.getPackName())) {
                shown.add(info);
            }
        }
        mBgAllAppsList.set(all, shown);
        // Hands the shown apps to the core service's app module, as a new list typed to its
        // converter interface.
        CoreService.getInstance().getAppModule().onLoadAllApps(new ArrayList<AppInfoConvert>(shown));
    }

    private void loadWorkspace(Context context) {
        SQLiteDatabase db = LauncherProvider.getHelper(context).getWritableDatabase();
        // addDefaultLayout also adds items to sBgDataModel, but the clear below drops them and the
        // model is rebuilt from the rows it just wrote.
        if (isEmpty(db)) {
            addDefaultLayout(context);
        }
        synchronized (sBgDataModel) {
            sBgDataModel.clear();
            // Screens come from their table first, in rank order. Desktop items on other screens
            // are appended after the cursor loop.
            sBgDataModel.workspaceScreens.addAll(loadWorkspaceScreensDb(context));
            ArrayList<ShortcutInfo> folderItems = new ArrayList<>();
            // Ordered by container then rank, so the children of each folder arrive in rank order
            // and FolderInfo.add receives them in that order.
            try (Cursor c = db.query(Favorites.TABLE_NAME, null, null, null, null, null,
                    Favorites.CONTAINER + ", " + Favorites.RANK)) {
                while (c.moveToNext()) {
                    ItemInfo item = readItem(context, c);
                    if (item == null) {
                        continue;
                    }
                    // Desktop and hotseat containers are negative, so a container of 0 or more is
                    // a folder's _id.
                    if (item instanceof ShortcutInfo && item.container >= 0) {
                        folderItems.add((ShortcutInfo) item);
                    }
                    sBgDataModel.itemsIdMap.put(item.id, item);
                    if (item instanceof FolderInfo) {
                        sBgDataModel.folders.add((FolderInfo) item);
                    }
                    if (item.container == Favorites.CONTAINER_DESKTOP || item.container == Favorites.CONTAINER_HOTSEAT) {
                        sBgDataModel.workspaceItems.add(item);
                    }
                }
            }
            // Children are attached only after every row is read, so the lookup finds the folder
            // whatever order its row came in. A child whose folder is missing stays in itemsIdMap
            // but is not attached.
            for (ShortcutInfo item : folderItems) {
                ItemInfo folder = sBgDataModel.itemsIdMap.get(item.container);
                if (folder instanceof FolderInfo) {
                    ((FolderInfo) folder).add(item);
                }
            }
            // A desktop item whose screen is missing from the screens table still gets a page;
            // that page is added after all listed screens.
            for (ItemInfo item : sBgDataModel.workspaceItems) {
                if (item.container == Favorites.CONTAINER_DESKTOP
                        && !sBgDataModel.workspaceScreens.contains(item.screenId)) {
                    sBgDataModel.workspaceScreens.add(item.screenId);
                }
            }
        }
    }

    private static boolean isEmpty(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + Favorites.TABLE_NAME, null)) {
            // True only when the count row is read and equals 0. A table with any row, or no row
            // returned, gives false.
            return c.moveToNext() && c.getLong(0) == 0;
        }
    }

    /**
     * Builds one item from the cursor's current row, or returns null so the caller skips the row.
     * Shortcuts to apps that are no longer installed also have their rows deleted.
     */
    private ItemInfo readItem(Context context, Cursor c) {
        int type = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
        ItemInfo item;
        if (type == Favorites.ITEM_TYPE_FOLDER) {
            item = new FolderInfo();
        } else if (type == Favorites.ITEM_TYPE_APPLICATION || type == Favorites.ITEM_TYPE_SHORTCUT) {
            ShortcutInfo shortcut = new ShortcutInfo();
            String uri = c.getString(c.getColumnIndexOrThrow(Favorites.INTENT));
            try {
                // An empty or null intent column leaves the intent null. A malformed URI drops the
                // row for this load but keeps it in the table.
                shortcut.intent = TextUtils.isEmpty(uri) ? null : Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
                return null;
            }
            // An icon stored in the row takes priority. The app's current icon is used only when
            // none is stored.
            shortcut.iconBitmap = Utilities.unflattenBitmap(c.getBlob(c.getColumnIndexOrThrow(Favorites.ICON)));
            ComponentName cn = shortcut.getTargetComponent();
            AppInfo app = cn == null ? null : findApp(cn);
            if (app != null) {
                shortcut.isNewInstall = app.isNewInstall;
                shortcut.isSystemApp = app.isSystemApp;
                if (shortcut.iconBitmap == null) {
                    shortcut.iconBitmap = app.iconBitmap;
                }
            } else if (cn != null && !context.getPackageName().equals(cn.getPackageName())) {
                // The app was uninstalled: its icon goes.
                LauncherProvider.getHelper(context).getWritableDatabase().delete(Favorites.TABLE_NAME,
                        Favorites._ID + " = ?", new String[]{String.valueOf(c.getLong(c.getColumnIndexOrThrow(Favorites._ID)))});
                // The row is deleted before returning, so later loads no longer see it. Shortcuts
                // into this launcher's own package are exempt and kept even without a matching
                // drawer entry.
                return null;
            }
            item = shortcut;
        } else if (type == Favorites.ITEM_TYPE_APPWIDGET) {
            // String.valueOf turns a null column into "null", which has no slash, so
            // unflattenFromString returns null and the row is skipped.
            ComponentName provider = ComponentName.unflattenFromString(
                    String.valueOf(c.getString(c.getColumnIndexOrThrow(Favorites.APPWIDGET_PROVIDER))));
            if (provider == null) {
                return null;
            }
            item = new LauncherAppWidgetInfo(c.getInt(c.getColumnIndexOrThrow(Favorites.APPWIDGET_ID)), provider);
        } else {
            // Rows of any other type are skipped but not deleted.
            return null;
        }
        // These fields are shared by all three kinds of item, so they are filled once after the
        // branch has built the item.
        item.itemType = type;
        item.id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
        item.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
        item.contentDescription = item.title;
        item.container = c.getLong(c.getColumnIndexOrThrow(Favorites.CONTAINER));
        item.screenId = c.getLong(c.getColumnIndexOrThrow(Favorites.SCREEN));
        item.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
        item.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
        item.spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
        item.spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
        item.rank = c.getInt(c.getColumnIndexOrThrow(Favorites.RANK));
        return item;
    }

    private AppInfo findApp(ComponentName cn) {
        // Linear scan over getAllData(); the first match wins.
        for (AppInfo app : mBgAllAppsList.getAllData()) {
            if (cn.equals(app.componentName)) {
                return app;
            }
        }
        return null;
    }

    /**
     * First start: the default browser, contacts, messaging and store apps go to the dock, every
     * other app fills the desktop pages in drawer order.
     */
    private void addDefaultLayout(Context context) {
        InvariantDeviceProfile idp = mApp.getInvariantDeviceProfile();
        ModelWriter writer = new ModelWriter(context);
        ArrayList<AppInfo> apps = new ArrayList<>(mBgAllAppsList.data);
        // Keeps the first app seen for each package. Because the list is sorted by title, a
        // package with several activities is docked by its alphabetically first one.
        HashMap<String, AppInfo> byPackage = new HashMap<>();
        for (AppInfo app : apps) {
            if (!byPackage.containsKey(app.getPackName())) {
                byPackage.put(app.getPackName(), app);
            }
        }
        // Dock order is contacts, messaging, browser, store. A null package is skipped without
        // using a dock slot.
        String[] dockPackages = {DefaultAppPackage.Companion.getContactsPackage(context),
                DefaultAppPackage.Companion.getMessagingPackage(context),
                DefaultAppPackage.Companion.getBrowserPackage(context),
                DefaultAppPackage.Companion.getMarketPackage(context)};
        int dockX = 0;
        for (String pkg : dockPackages) {
            AppInfo app = pkg == null ? null : byPackage.get(pkg);
            // The dockX check comes before remove, so once the dock is full a later default app is
            // not removed and lands on the desktop instead. With numHotseatIcons = 3, the store
            // app goes to the desktop.
            if (app != null && dockX < idp.numHotseatIcons && apps.remove(app)) {
                // The dock slot is both the screen and cellX; cellY is always 0.
                writer.addItemToDatabase(app.makeShortcut(), Favorites.CONTAINER_HOTSEAT, dockX, dockX, 0);
                dockX++;
            }
        }
        ArrayList<Long> screens = new ArrayList<>();
        long screen = 0;
        GridOccupancy grid = new GridOccupancy(idp.desktopColumn, idp.desktopRow);
        int[] cell = new int[2];
        for (AppInfo app : apps) {
            // When the page is full, the next screen id is used with an empty grid. With a 4 by 5
            // grid, apps 1 to 20 go on screen 0 and the 21st on screen 1.
            if (!grid.findVacantCell(cell, 1, 1)) {
                screen++;
                grid.clear();
                grid.findVacantCell(cell, 1, 1);
            }
            if (!screens.contains(screen)) {
                screens.add(screen);
            }
            // Marks the cell taken so the next findVacantCell picks another. cell[0] is the column
            // and cell[1] the row.
            grid.cells[cell[0]][cell[1]] = true;
            writer.addItemToDatabase(app.makeShortcut(), Favorites.CONTAINER_DESKTOP, screen, cell[0], cell[1]);
        }
        // With no desktop apps, screen 0 is still recorded, so the workspace has one page.
        if (screens.isEmpty()) {
            screens.add(0L);
        }
        updateWorkspaceScreenOrder(context, screens);
    }

    /** Screen ids in their order. */
    public static ArrayList<Long> loadWorkspaceScreensDb(Context context) {
        ArrayList<Long> screens = new ArrayList<>();
        SQLiteDatabase db = LauncherProvider.getHelper(context).getReadableDatabase();
        try (Cursor c = db.query(WorkspaceScreens.TABLE_NAME, new String[]{WorkspaceScreens._ID},
                null, null, null, null, WorkspaceScreens.SCREEN_RANK)) {
            while (c.moveToNext()) {
                screens.add(c.getLong(0));
            }
        }
        return screens;
    }

    /** Stores the screen ids in the given order. */
    public static void updateWorkspaceScreenOrder(Context context, List<Long> screens) {
        SQLiteDatabase db = LauncherProvider.getHelper(context).getWritableDatabase();
        // The delete and the inserts run in one transaction, so the table is not left empty or
        // half-written if an insert throws.
        db.beginTransaction();
        try {
            db.delete(WorkspaceScreens.TABLE_NAME, null, null);
            ContentValues values = new ContentValues();
            for (int rank = 0; rank < screens.size(); rank++) {
                values.clear();
                values.put(WorkspaceScreens._ID, screens.get(rank));
                // A screen's rank is its index in the list. For example, [3, 0, 5] stores 3 at
                // rank 0, 0 at rank 1 and 5 at rank 2.
                values.put(WorkspaceScreens.SCREEN_RANK, rank);
                db.insert(WorkspaceScreens.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The model's list is replaced only after the transaction ends, using the same order.
        synchronized (sBgDataModel) {
            sBgDataModel.workspaceScreens.clear();
            sBgDataModel.workspaceScreens.addAll(screens);
        }
    }
}
