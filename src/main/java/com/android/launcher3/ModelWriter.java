/*
 * Applies each item change to the favorites table and then to the shared
 * LauncherModel.sBgDataModel. New items get ids from the database helper, and moves and edits
 * rewrite the whole row by _id. arrangeFirstScreenAppsByShapeConfig builds on these: it moves
 * first-screen icons into layout cells, spills the rest onto later screens, and adds a new screen
 * with its order stored when it runs out of pages.
 */
package com.android.launcher3;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.util.GridOccupancy;
import com.syvitia.android.iggim.callback.ModelWriterCallBack;
import com.syvitia.im.core.api.model.request.ConfData;
import com.syvitia.im.core.api.model.request.ShapeConf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Writes item changes to the favorites table and keeps LauncherModel.sBgDataModel in step.
 */
public class ModelWriter {

    private final Context mContext;
    /**
     * The same static model the loader rebuilds, so writes made here are visible to the launcher
     * without a reload.
     */
    private final BgDataModel mBgDataModel = LauncherModel.sBgDataModel;

    public ModelWriter(Context context) {
        mContext = context.getApplicationContext();
    }

    private SQLiteDatabase db() {
        return LauncherProvider.getHelper(mContext).getWritableDatabase();
    }

    public void addItemToDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        addItemToDatabase(item, container, screenId, cellX, cellY, null);
    }

    /** Gives the item a new id and stores it at the given place; onDone runs once it is stored. */
    public void addItemToDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY, Runnable onDone) {
        // The position is set before onAddToDatabase, so the stored row carries the new place.
        setPosition(item, container, screenId, cellX, cellY);
        // The id is one past the table's current maximum, read just before the insert.
        item.id = LauncherProvider.getHelper(mContext).generateNewItemId();
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        // Put after onAddToDatabase, so the row always carries the id just assigned.
        values.put(Favorites._ID, item.id);
        db().insert(Favorites.TABLE_NAME, null, values);
        mBgDataModel.addItem(item);
        if (item instanceof FolderInfo) {
            // Children without an id are stored under the folder's new id with screen 0 and their
            // own cells. Children that already have an id are left as they are.
            for (ShortcutInfo child : ((FolderInfo) item).contents) {
                if (child.id == ItemInfo.NO_ID) {
                    addItemToDatabase(child, item.id, 0, child.cellX, child.cellY);
                }
            }
        }
        // Runs after the item and any new folder children are written.
        if (onDone != null) {
            onDone.run();
        }
    }

    /** Adds the item if it has no id yet, else moves it. */
    public void addOrMoveItemInDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        if (item.id == ItemInfo.NO_ID) {
            addItemToDatabase(item, container, screenId, cellX, cellY);
        } else {
            moveItemInDatabase(item, container, screenId, cellX, cellY);
        }
    }

    public void moveItemInDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        setPosition(item, container, screenId, cellX, cellY);
        update(item);
    }

    public void modifyItemInDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY,
                                     int spanX, int spanY) {
        // Spans are set before the move because update writes every field from onAddToDatabase.
        item.spanX = spanX;
        item.spanY = spanY;
        moveItemInDatabase(item, container, screenId, cellX, cellY);
    }

    /** Stores the item's title, icon and place as they are now. */
    public void updateItemInDatabase(ItemInfo item) {
        update(item);
    }

    public void deleteItemFromDatabase(ItemInfo item) {
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(item);
        deleteItemsFromDatabase(items, null);
    }

    /** Deletes the items (a folder with its contents); callback, if given, runs when done. */
    public void deleteItemsFromDatabase(Collection<? extends ItemInfo> items, ModelWriterCallBack callback) {
        SQLiteDatabase db = db();
        // Iterates a copy, so passing one of the model's own collections is not disturbed by
        // removeItem.
        for (ItemInfo item : new ArrayList<>(items)) {
            db.delete(Favorites.TABLE_NAME, Favorites._ID + " = ?", new String[]{String.valueOf(item.id)});
            if (item instanceof FolderInfo) {
                // A folder's children are found by their container column and deleted with it.
                db.delete(Favorites.TABLE_NAME, Favorites.CONTAINER + " = ?", new String[]{String.valueOf(item.id)});
            }
            mBgDataModel.removeItem(item);
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Moves the first screen's icons into the cells the theme layout gives, in reading order; icons
     * the layout has no cell for go to the first free cells of the next screens.
     */
    public void arrangeFirstScreenAppsByShapeConfig(ShapeConf conf) {
        if (conf == null || conf.getData() == null) {
            return;
        }
        // The first screen is the one with the lowest rank.
        ArrayList<Long> screens = LauncherModel.loadWorkspaceScreensDb(mContext);
        if (screens.isEmpty()) {
            return;
        }
        List<ItemInfo> items = mBgDataModel.itemsOnScreen(screens.get(0));
        // Reading order: by row, then column. For example, (2,0), (0,1) and (1,0) sort to (1,0),
        // (2,0), (0,1).
        Collections.sort(items, (a, b) -> a.cellY != b.cellY ? a.cellY - b.cellY : a.cellX - b.cellX);
        List<ConfData> cells = conf.getData();
        int i = 0;
        // The i-th icon gets the i-th layout cell with that cell's span. After this loop, i counts
        // the icons already placed.
        for (; i < items.size() && i < cells.size(); i++) {
            ConfData cell = cells.get(i);
            modifyItemInDatabase(items.get(i), Favorites.CONTAINER_DESKTOP, screens.get(0),
                    cell.getCellX(), cell.getCellY(), cell.getSpanX(), cell.getSpanY());
        }
        InvariantDeviceProfile idp = LauncherAppState.getInstance(mContext).getInvariantDeviceProfile();
        int[] vacant = new int[2];
        // Each pass fills one later screen. When s reaches the end of the list, a new screen id is
        // generated and the order is stored, so the loop always has a page to fill.
        for (int s = 1; i < items.size(); s++) {
            if (s == screens.size()) {
                screens.add(LauncherProvider.getHelper(mContext).generateNewScreenId());
                LauncherModel.updateWorkspaceScreenOrder(mContext, screens);
            }
            // A fresh grid per screen, marked with that screen's items, so only free cells are
            // used.
            GridOccupancy grid = new GridOccupancy(idp.desktopColumn, idp.desktopRow);
            for (ItemInfo placed : mBgDataModel.itemsOnScreen(screens.get(s))) {
                grid.markCells(placed, true);
            }
            while (i < items.size() && grid.findVacantCell(vacant, 1, 1)) {
                ItemInfo item = items.get(i++);
                // Spilled icons are made 1 by 1 and marked at once, so the next vacant cell
                // differs.
                modifyItemInDatabase(item, Favorites.CONTAINER_DESKTOP, screens.get(s), vacant[0], vacant[1], 1, 1);
                grid.markCells(item, true);
            }
        }
    }

    /**
     * For a hotseat item given a negative screen id, the dock position stands in. Example:
     * container HOTSEAT, screenId -1, cellX 2 gives screenId 2. Desktop and folder items keep the
     * screen id given.
     */
    private static void setPosition(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        // A hotseat item's screen is its position in the dock.
        item.screenId = container == Favorites.CONTAINER_HOTSEAT && screenId < 0 ? cellX : screenId;
    }

    private void update(ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        // Matches by _id, so the item must already be stored. An item with no row changes nothing
        // in the table.
        db().update(Favorites.TABLE_NAME, values, Favorites._ID + " = ?", new String[]{String.valueOf(item.id)});
        mBgDataModel.updateItem(item);
    }
}
