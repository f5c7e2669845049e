package com.syvitia.im.core.dao.helper;

import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.syvitia.common.MLog;

/**
 * Logs a corrupt database, then lets the platform handler delete the file, so the helper opens a
 * new one.
 */
public class LinkDatabaseErrorHandler implements DatabaseErrorHandler {
    private final DefaultDatabaseErrorHandler defaultHandler = new DefaultDatabaseErrorHandler();

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        MLog.logError("database corrupted: " + dbObj.getPath());
        defaultHandler.onCorruption(dbObj);
    }
}
