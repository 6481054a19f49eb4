/*
 * A single SQLiteOpenHelper over one database file, reached through getInstance or getHelper.
 * onCreate makes five cache tables when the file is first opened, and at version 1 onUpgrade has
 * no work. clear() finds the tables by reading sqlite_master, so any table the database holds is
 * emptied without being listed.
 */
package com.welvaza.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.raltero.uhome.UHomeApp;

/** The app's database of cached server data; clear() empties it on each profile answer. */
public class AppDatabase extends SQLiteOpenHelper {
    private static AppDatabase instance;

    private AppDatabase() {
        // No context is passed in; the helper takes the application's from UHomeApp.
        super(UHomeApp.getAppContext(), "uhome.db", null, 1);
    }

    /**
     * synchronized, so two threads cannot each create a helper.
     */
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase();
        }
        return instance;
    }

    public static AppDatabase getHelper() {
        return getInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // menu is keyed by settings_id, so inserting a second row with the same settings_id fails
        // unless the insert asks to replace; the other tables have no key and accept duplicates.
        db.execSQL("CREATE TABLE menu (settings_id TEXT PRIMARY KEY, menu_sid TEXT,"
                + " parent_menu_sid TEXT, parent_path TEXT, res_code TEXT, service_name TEXT, action TEXT)");
        db.execSQL("CREATE TABLE access (doorid INTEGER, name TEXT, flag INTEGER, communityId TEXT,"
                + " doorIdStr TEXT, description TEXT, doorType INTEGER, ssid TEXT, deviceid TEXT, deviceType TEXT,"
                + " flagName TEXT)");
        db.execSQL("CREATE TABLE message (msg_id TEXT, id TEXT, sender_id TEXT, sender TEXT, sender_icon TEXT, title TEXT,"
                + " content TEXT, group_id TEXT, object_id TEXT, type TEXT, business_type INTEGER,"
                + " message_status INTEGER, create_time TEXT, contentType INTEGER, sendStatus INTEGER, turnTip TEXT,"
                + " turnType TEXT, isTop INTEGER, submsg TEXT, lable TEXT, unread INTEGER)");
        db.execSQL("CREATE TABLE share_recommend_cache (_time TEXT, data_list TEXT)");
        // In act, isAttend, top, isRead and version default to 0 when an insert leaves them out.
        db.execSQL("CREATE TABLE act (serviceId INTEGER, serviceName TEXT, description TEXT, userId TEXT,"
                + " userName TEXT, userIco TEXT, startDate TEXT, endDate TEXT, status INTEGER, pic1 TEXT,"
                + " issueTime TEXT, updateTime TEXT, place TEXT, activityNum INTEGER, personNum INTEGER,"
                + " serviceGroup TEXT, isAttend INTEGER DEFAULT 0, top INTEGER DEFAULT 0, isRead INTEGER DEFAULT 0,"
                + " version INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Deletes the rows of every table but the device's messages, which stay with their user. */
    public static void clear() {
        // Opens the database, or creates it, so onCreate may run here on first use.
        SQLiteDatabase db = getInstance().getWritableDatabase();
        // sqlite_ names are SQLite's own tables and android_metadata is Android's; message is
        // kept.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name NOT IN ('android_metadata', 'message')", null);
        try {
            while (tables.moveToNext()) {
                // The name is quoted so it is taken literally; a null where clause deletes every
                // row but keeps the table.
                db.delete("\"" + tables.getString(0) + "\"", null, null);
            }
        } finally {
            // The cursor is closed even if a delete throws.
            tables.close();
        }
    }
}
