/*
 * Looks the column index up by name on each call and reads that column as text.
 */
package cn.raltero.framework.db;

import android.database.Cursor;

/** Reads a row's columns by name. */
public class CursorUtils {

	/** The column's text, or null where the cursor has no such column. */
	public static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}
}
