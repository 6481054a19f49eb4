/*
 * getInstance builds a new helper on every call, for a database file of the given name at schema
 * version 1. When a file is first opened, onCreate makes the same three-column table for every
 * name in TABLES. onUpgrade has no body, so a higher version number changes no tables.
 */
package cn.raltero.uhome.db.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One user's database on the device (UHomeProvider keeps one a device and user): a table a kind of
 * kept item (news, surveys, door access, appointments, activities, yellow pages, parcels,
 * contacts, messages, services), each row an item's id and its content as the server sent it.
 */
public class UHomeDbHelper extends SQLiteOpenHelper {
	/**
	 * onCreate runs once a file, so a name added here gets its table only in database files
	 * created afterwards.
	 */
	static final String[] TABLES = {"news", "survey", "access", "appoint_list", "appoint_view", "act", "pages",
			"express", "contact", "message", "service"};

	private UHomeDbHelper(Context context, String name) {
		// A null factory gives the default cursors.
		super(context, name, null, 1);
	}

	public static UHomeDbHelper getInstance(Context context, String name) {
		return new UHomeDbHelper(context, name);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			// _id numbers the rows; item_id has no unique constraint, so the table alone does not
			// stop the same item from being stored twice.
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, content TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
