/*
 * A module that opens launcher_sys.db through DaoMasterSys during init and keeps the session;
 * getDaoSession returns null until init has run.
 */
package com.syvitia.im.core.module.system;

import android.content.Context;

import com.syvitia.im.core.dao.DaoMasterSys;
import com.syvitia.im.core.dao.DaoSessionSys;
import com.syvitia.im.core.module.BaseModule;
import com.syvitia.im.core.module.CoreService;

/**
 * Opens the system database (DaoMasterSys) when created and holds its session.
 */
public class DbModule extends BaseModule<CoreService> {
    public static final String DB_NAME_SYS = "launcher_sys.db";

    public DaoSessionSys daoSessionSys;

    @Override
    public void init(CoreService service, Context context) {
        super.init(service, context);
        // Runs after super.init, so the base module is set up before the database opens.
        daoSessionSys = DaoMasterSys.openDatabase(context, DB_NAME_SYS);
    }

    public DaoSessionSys getDaoSession() {
        return daoSessionSys;
    }
}
