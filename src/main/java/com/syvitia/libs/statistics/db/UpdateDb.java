package com.syvitia.libs.statistics.db;

/**
 * Upgrade scripts of the events database: row i moves it from version i+1 to i+2. The database is
 * still at version 1, so there are none.
 */
public class UpdateDb {
    public static final String[][] updateSql = {};
}
