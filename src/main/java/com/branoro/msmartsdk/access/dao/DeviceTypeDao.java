/*
 * Keeps a mapping from a device type code to a display name in its own SQLite table. save performs
 * an upsert inside one transaction. It looks the type up with queryByType, which compares
 * case-insensitively, then updates the matched row or inserts a new one, and commits only when
 * SQLite reports a changed row. queryAll returns every mapping, and like queryByType it logs
 * exceptions instead of throwing them.
 */
package com.branoro.msmartsdk.access.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.msmartsdk.access.device.DeviceTypeName;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeDao extends EntityTable<DeviceTypeName> {
    private static final String TABLE_NAME = "device_type_name";
    /**
     * queryByType and queryAll read columns by index, so device_type must stay first and
     * device_type_name second.
     */
    private static final String CREATE_COMMAND = String.format("CREATE TABLE '%s'(%s)",
            TABLE_NAME,
            "'device_type' TEXT PRIMARY KEY NOT NULL," +
            "'device_type_name' TEXT NOT NULL");
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getCreateSql() {
        return CREATE_COMMAND;
    }

    public boolean save(DeviceTypeName value) {
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // device_type is written in both branches, so an update also replaces the stored key's
            // casing. For example, with "ac" stored, saving "AC" finds "ac" through queryByType
            // and rewrites the key to "AC".
            values.put("device_type", value.getDeviceType());
            values.put("device_type_name", value.getTypeName());
            final DeviceTypeName device = queryByType(value.getDeviceType());
            final boolean hasItem = device != null;
            if(hasItem){
                final String sqlArg1 = device.getDeviceType();
                // The update matches the stored device_type exactly, as found by queryByType, which
                // ignores case, so a stored type that differs only in case is updated too.
                if(database.update(TABLE_NAME,values,"device_type=?", new String[]{sqlArg1}) > 0){
                    database.setTransactionSuccessful();
                    return true;
                }else {
                    return false;
                }
            }else {
                // A failed insert returns -1, so false is returned and the finally block ends the
                // transaction without committing it.
                if(database.insert(TABLE_NAME,null,values) <= 0){
                    return false;
                }
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    private static final String SQL_BY_TYPE = String.format("SELECT * FROM '%s' WHERE "+
            "device_type = ? COLLATE NOCASE", TABLE_NAME);
    public DeviceTypeName queryByType(String type){
        final SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(SQL_BY_TYPE, new String[]{type});
            // If more than one stored type matches ignoring case, only the first row returned is
            // used; null means no match or a failed query.
            if(cursor.moveToNext()){
                final DeviceTypeName value = new DeviceTypeName();
                value.setDeviceType(cursor.getString(0));
                value.setTypeName(cursor.getString(1));
                return value;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    private static final String SQL_ALL = String.format("SELECT * FROM '%s'", TABLE_NAME);
    public List<DeviceTypeName> queryAll(){
        final SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        final List<DeviceTypeName> values = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(SQL_ALL, null);
            while (cursor.moveToNext()){
                final DeviceTypeName value = new DeviceTypeName();
                value.setDeviceType(cursor.getString(0));
                value.setTypeName(cursor.getString(1));
                values.add(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns the rows read before the exception; the finally block still closes the
            // cursor.
            return values;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return values;
    }
}
