/*
 * State builds up across calls: table names the target, each where call appends a bracketed clause
 * and its arguments in order, and query or delete reads both. Nothing resets the builder, so
 * reusing it adds to the earlier clauses.
 */
package com.syvitia.libs.statistics.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause from parts joined with AND, their arguments kept apart, and runs a query or
 * delete on one table with it.
 */
public class SelectionBuilder {
    private String table;
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    public SelectionBuilder where(String where, String[] args) {
        // An empty clause is skipped together with its arguments, so those arguments never shift
        // the placeholders that come after it.
        if (TextUtils.isEmpty(where)) {
            return this;
        }
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        // The brackets stop an OR inside one part from binding across the AND: where("a=? OR b=?")
        // and then where("c=?") gives "(a=? OR b=?) AND (c=?)".
        selection.append('(').append(where).append(')');
        if (args != null) {
            for (String arg : args) {
                selectionArgs.add(arg);
            }
        }
        return this;
    }

    public String getSelection() {
        // Empty when no clause was added, which SQLiteDatabase treats as no filter, so delete then
        // removes every row.
        return selection.toString();
    }

    public String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[0]);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return query(db, columns, null, null, orderBy, null);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String groupBy, String having, String orderBy,
                        String limit) {
        // Both query and delete throw if table was never set.
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
        return db.query(table, columns, getSelection(), getSelectionArgs(), groupBy, having, orderBy, limit);
    }

    public int delete(SQLiteDatabase db) {
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
        return db.delete(table, getSelection(), getSelectionArgs());
    }
}
