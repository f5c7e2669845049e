/*
 * Applies per-version upgrade SQL lists to a SQLite database, one step for each version passed.
 * The upgrade entry points catch and log any exception, so an upgrade failure never reaches the
 * caller.
 */
package com.syvitia.im.core.dao.helper;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvitia.common.MLog;

public class DbUpdateHelper {

	/** 升级系统表 */
	public static void upgradeSystem(SQLiteDatabase db, int oldVer, int newVer) {
		try {
			executeUpdateSqls(db, oldVer, newVer, UpdateDbSystem.systemUpdateSqls);
		} catch (Exception e) {
			MLog.logError("jsmith : onUpgradeSystem , " + e.getMessage());
		}
	}

	/** 升级用户表 */
	public static void upgradeUser(SQLiteDatabase db, int oldVer, int newVer) {
		try {
			executeUpdateSqls(db, oldVer, newVer, UpdateDbUser.userUpdateSqls);
		} catch (Exception e) {
			MLog.logError("jsmith : onUpgradeUser , " + e.getMessage());
		}
	}

	public static String[][][] getUpdateSqls() {
		return new String[][][] {
				UpdateDbSystem.systemUpdateSqls,
				UpdateDbUser.userUpdateSqls
		};
	}

	public final static void executeUpdateSqls(SQLiteDatabase db, int oldVer, int newVer, String[][] updateSqls) {
		// Example: oldVer 3 and newVer 5 run steps 2 and 3, which are the moves 3→4 and 4→5. A
		// newVer beyond the number of steps plus one makes the indexing throw after the earlier
		// steps have run.
		for (int i = oldVer - 1; i < newVer - 1; i++) {
			for (String sql : updateSqls[i]) {
				if (TextUtils.isEmpty(sql)) {
					continue;
				}
				try {
					db.execSQL(sql);
				} catch (Exception e) {
					// A failing statement is logged and skipped, so the later statements and steps
					// still run.
					MLog.logError("jsmith : update sql = " + sql + " , e:" + e.getMessage());
				}
			}
		}
	}

}
