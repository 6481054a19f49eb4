/*
 * Base class for the table objects. Subclasses supply a table name and a CREATE statement.
 * `recreate` uses both when `DatabaseManager` creates the database, and `clearTable` deletes all
 * rows through the shared helper.
 */
package com.branoro.msmartsdk.access.dao;

import android.database.sqlite.SQLiteDatabase;

public abstract class EntityTable<Entity> {

    protected EntityTable() {
    }

    protected abstract String getTableName();

    protected abstract String getCreateSql();

    /**
     * Returns true only if at least one row was deleted; an empty table or an exception gives
     * false. `DatabaseManager.open` must have run first.
     */
    public boolean clearTable() {
        final SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            final String tableName = getTableName();

            // A null where clause deletes every row, and the call returns how many rows were
            // removed.
            long size = db.delete(tableName, null, null);

            if (size > 0) {
                db.setTransactionSuccessful();
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // `endTransaction` commits only when the transaction was marked successful; otherwise
            // it rolls back.
            db.endTransaction();
        }

    }

    protected void recreate(final SQLiteDatabase db) {
        // The name is quoted so that it is read as an identifier.
        db.execSQL(String.format("DROP TABLE IF EXISTS '%s'", getTableName()));
        db.execSQL(getCreateSql());
    }

}
