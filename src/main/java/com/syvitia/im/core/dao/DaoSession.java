/*
 * Session over the user database that registers no DAOs, so in practice it offers only the raw
 * handle through getSqliteDatabase.
 */
package com.syvitia.im.core.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);
    }

    @Override
    public <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        super.registerDao(entityClass, dao);
    }

    public void clearCaches() {
    }

    public SQLiteDatabase getSqliteDatabase() {
        // The cast holds when the session was built over a StandardDatabase, as
        // DaoMaster.openDatabase does.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }
}
