package com.android.launcher3.model;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the launcher shows, as loaded from the database: every item, the items that sit directly
 * on the desktop or in the hotseat, the folders and the screens.
 */
public class BgDataModel {

    /** Every item by id: desktop and hotseat items, folders and the icons inside them. */
    public final ItemIdMap itemsIdMap = new ItemIdMap();
    /** Items whose container is the desktop or the hotseat. */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    public final ArrayList<FolderInfo> folders = new ArrayList<>();
    public final ArrayList<Long> workspaceScreens = new ArrayList<>();
    public final WidgetsModel widgetsModel = new WidgetsModel();

    public synchronized void clear() {
        itemsIdMap.clear();
        workspaceItems.clear();
        folders.clear();
        workspaceScreens.clear();
    }

    public synchronized void addItem(ItemInfo item) {
        itemsIdMap.put(item.id, item);
        if (item instanceof FolderInfo) {
            folders.add((FolderInfo) item);
        }
        if (item.container == Favorites.CONTAINER_DESKTOP || item.container == Favorites.CONTAINER_HOTSEAT) {
            workspaceItems.add(item);
        }
    }

    public synchronized void removeItem(ItemInfo item) {
        itemsIdMap.remove(item.id);
        workspaceItems.remove(item);
        if (item instanceof FolderInfo) {
            folders.remove(item);
            for (ShortcutInfo child : ((FolderInfo) item).contents) {
                itemsIdMap.remove(child.id);
            }
        }
    }

    /**
     * Puts the item in or out of the workspace list after its container changed. Folder contents
     * are kept by the folder's owner (FolderInfo.add and remove).
     */
    public synchronized void updateItem(ItemInfo item) {
        removeItem(item);
        addItem(item);
        if (item instanceof FolderInfo) {
            for (ShortcutInfo child : ((FolderInfo) item).contents) {
                itemsIdMap.put(child.id, child);
            }
        }
    }

    public synchronized List<ItemInfo> itemsOnScreen(long screenId) {
        ArrayList<ItemInfo> out = new ArrayList<>();
        for (ItemInfo info : workspaceItems) {
            if (info.container == Favorites.CONTAINER_DESKTOP && info.screenId == screenId) {
                out.add(info);
            }
        }
        return out;
    }

    /** Items by id, iterable over the items. */
    public static class ItemIdMap extends java.util.AbstractCollection<ItemInfo> {
        private final java.util.LinkedHashMap<Long, ItemInfo> map = new java.util.LinkedHashMap<>();

        public ItemInfo get(long id) {
            return map.get(id);
        }

        public void put(long id, ItemInfo info) {
            map.put(id, info);
        }

        public void remove(long id) {
            map.remove(id);
        }

        @Override
        public void clear() {
            map.clear();
        }

        @Override
        public java.util.Iterator<ItemInfo> iterator() {
            return map.values().iterator();
        }

        @Override
        public int size() {
            return map.size();
        }
    }
}
