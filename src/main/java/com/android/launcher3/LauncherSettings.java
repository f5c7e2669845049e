/*
 * Holds the table and column names shared by the provider's schema, the model's queries and the
 * writer's updates. It also holds the constants and the helper for the provider call that hands
 * out screen ids. The container values are negative, while folder contents store their folder's
 * _id; the loader tells these apart by sign.
 */
package com.android.launcher3;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * Names of the launcher's tables and columns, and the provider call that hands out screen ids.
 */
public class LauncherSettings {

    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";

        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String RANK = "rank";
        public static final String ITEM_TYPE = "itemType";
        public static final String ICON = "icon";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";

        /**
         * Negative so they can never equal a folder's _id, which starts at 0.
         */
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;

        /**
         * readItem handles only these four types; a row of any other type is skipped.
         */
        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int ITEM_TYPE_SHORTCUT = 1;
        public static final int ITEM_TYPE_FOLDER = 2;
        public static final int ITEM_TYPE_APPWIDGET = 4;
    }

    public static final class WorkspaceScreens {
        public static final String TABLE_NAME = "workspaceScreens";
        public static final String _ID = "_id";
        public static final String SCREEN_RANK = "screenRank";
    }

    public static final class Settings {
        public static final String AUTHORITY = "com.cylerix.android.skylauncher.settings";
        /**
         * ContentResolver.call routes by this URI's authority to the provider that declares it.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");

        /**
         * LauncherProvider.call answers this method with a long stored under EXTRA_VALUE.
         */
        public static final String METHOD_NEW_SCREEN_ID = "generate_new_screen_id";
        public static final String EXTRA_VALUE = "value";

        /**
         * Sends no argument and no extras. The result is whatever the provider returns, null for
         * methods it does not know.
         */
        public static Bundle call(ContentResolver cr, String method) {
            return cr.call(CONTENT_URI, method, null, null);
        }
    }
}
