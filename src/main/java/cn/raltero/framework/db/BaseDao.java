/*
 * Subclasses supply the table name, the database and the two conversions; insert, query, update,
 * delete, queryOne and count then build the SQLite calls around them. Every operation asks
 * getDatabase afresh, which calls openDatabase, so one override there serves all of them. Each
 * conversion is a chain of methods that ends in a base returning null, so overriding any link
 * replaces everything after it.
 */
package cn.raltero.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of the app's SQLite database, holding rows of type T. A DAO names its table and
 * database and turns a row into T and T into a row's values (each DAO under its own names:
 * parseCursor, fromCursor, ...; the others hand on to the one it overrides).
 */
public abstract class BaseDao<T> {

	protected abstract String getTableName();

	protected SQLiteDatabase getDatabase() {
		return openDatabase();
	}

	protected SQLiteDatabase openDatabase() {
		// A subclass must override this or getDatabase, because every operation calls a method on
		// the result.
		return null;
	}

	/** The row under the cursor as T. */
	protected T parseCursor(Cursor cursor) {
		return fromCursor(cursor);
	}

	protected T fromCursor(Cursor cursor) {
		return toDoorInfo(cursor);
	}

	protected T toDoorInfo(Cursor cursor) {
		return null;
	}

	/** The row's values of an entity. */
	protected ContentValues getContentValues(T entity) {
		return toValues(entity);
	}

	protected ContentValues toValues(T entity) {
		return buildContentValues(entity);
	}

	protected ContentValues buildContentValues(T entity) {
		return toContentValues(entity);
	}

	protected ContentValues toContentValues(T entity) {
		return null;
	}

	/** Stores the entity as a new row; the row id, or -1 where it could not be stored. */
	public long insert(T entity) {
		return getDatabase().insert(getTableName(), null, getContentValues(entity));
	}

	/** The rows that match the selection (all where it is null), as entities. */
	public List<T> query(String selection, String[] selectionArgs, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = getDatabase().query(getTableName(), null, selection, selectionArgs, null, null, orderBy);
		try {
			// moveToNext starts before the first row, so the loop reads every row; with no match
			// the list is empty, never null.
			while (cursor.moveToNext()) {
				list.add(parseCursor(cursor));
			}
		} finally {
			// Closed in finally, so a parseCursor that throws does not leave the cursor open.
			cursor.close();
		}
		return list;
	}

	public int update(T entity, String whereClause, String[] whereArgs) {
		return getDatabase().update(getTableName(), getContentValues(entity), whereClause, whereArgs);
	}

	public int delete(String whereClause, String[] whereArgs) {
		return getDatabase().delete(getTableName(), whereClause, whereArgs);
	}

	/** The first row that matches, as an entity, or null where none does. */
	public T queryOne(String selection, String[] selectionArgs, String orderBy) {
		// The limit "1" lets SQLite stop after the first matching row.
		Cursor cursor = getDatabase().query(getTableName(), null, selection, selectionArgs, null, null, orderBy, "1");
		try {
			return cursor.moveToFirst() ? parseCursor(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public int count(String selection, String[] selectionArgs) {
		// A null selection gives "select count(*) from T"; otherwise " where " and the selection
		// are added, and its ? marks take selectionArgs.
		Cursor cursor = getDatabase().rawQuery("select count(*) from " + getTableName()
				+ (selection == null ? "" : " where " + selection), selectionArgs);
		try {
			// Reads 0 where the cursor has no row.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public boolean exists(String selection, String[] selectionArgs) {
		return count(selection, selectionArgs) > 0;
	}

	protected void closeCursor(Cursor cursor) {
		// Does nothing for a null cursor or one that is already closed.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	protected String getString(Cursor cursor, String column) {
		return CursorUtils.getString(cursor, column);
	}

	protected int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		// A column the cursor lacks reads as 0, not as an error; getLong below does the same.
		return index < 0 ? 0 : cursor.getInt(index);
	}

	protected long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getLong(index);
	}
}
