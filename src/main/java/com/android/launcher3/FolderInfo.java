package com.android.launcher3;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.folder.Folder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A folder on the workspace or in the hotseat and the icons it holds.
 */
public class FolderInfo extends ItemInfo {

    public static final int SORT_NONE = 0;
    public static final int SORT_AZ = 1;

    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();
    /** The folder view showing this folder, once one was made. */
    public Folder currentFolder;
    /** SORT_AZ while the folder keeps its icons in title order. */
    public int mSort = SORT_NONE;

    public FolderInfo() {
        itemType = Favorites.ITEM_TYPE_FOLDER;
    }

    public void add(ShortcutInfo item) {
        contents.add(item);
        if (mSort == SORT_AZ) {
            setSortAZ();
        }
    }

    /** Orders the icons by title and keeps that order from now on. */
    public void setSortAZ() {
        mSort = SORT_AZ;
        Collections.sort(contents, (a, b) -> String.valueOf(a.title).compareTo(String.valueOf(b.title)));
    }
}
