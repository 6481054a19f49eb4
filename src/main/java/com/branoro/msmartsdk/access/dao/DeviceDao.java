/*
 * Stores Device objects in a SQLite table keyed by serial number, with the device id also unique.
 * Every write method except saveAll opens its own transaction on the writable database from
 * DatabaseManager. It marks that transaction successful only when SQLite reports a changed row,
 * and ends it in finally, so a failed or zero-row write is rolled back and reported as false.
 * Reads use the readable database and map rows by column position through getDevice. They catch
 * query exceptions and return null or the rows read so far. save and saveAll choose between update
 * and insert by first looking the serial up with queryBySn.
 */
package com.branoro.msmartsdk.access.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.msmartsdk.access.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives EntityTable its table name and create statement through the two overrides below; every
 * other method here talks to SQLiteDatabase directly.
 */
public class DeviceDao extends EntityTable<Device> {
    private static final String TABLE_NAME = "device";
    /**
     * getDevice reads a SELECT * row by index in this exact column order, so adding or moving a
     * column means changing getDevice too. The two online columns are declared BOOLEAN but are
     * written as the text "true" or "false".
     */
    private static final String CREATE_COMMAND = String.format("CREATE TABLE '%s'(%s)",
            TABLE_NAME,
            "'device_sn' TEXT PRIMARY KEY NOT NULL," +
            "'device_id' TEXT NOT NULL UNIQUE," +
            "'device_name' TEXT NOT NULL," +
            "'device_ssid' TEXT ," +
            "'device_type' TEXT NOT NULL," +
            "'device_subtype' TEXT ," +
            "'device_protocol_version' TEXT ," +
            "'is_lan_online' BOOLEAN NOT NULL," +
            "'is_wan_online' BOOLEAN NOT NULL," +
            "'device_description' TEXT");

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getCreateSql() {
        return CREATE_COMMAND;
    }

    public boolean insert(Device value) {
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        // Any early return or exception skips setTransactionSuccessful, so endTransaction in
        // finally rolls the insert back.
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("device_sn", value.getSn());
            values.put("device_id", value.getId());
            values.put("device_name", value.getName());
            values.put("device_ssid", value.getSsid());
            values.put("device_type", value.getType());
            values.put("device_subtype", value.getSubtype());
            values.put("device_protocol_version", value.getProtocolVersion());
            // Stored as text; getDevice turns it back into a boolean with Boolean.parseBoolean.
            values.put("is_lan_online", value.isLanOnline() ? "true" : "false");
            values.put("is_wan_online", value.isWanOnline() ? "true" : "false");
            values.put("device_description", value.getDescription());
            // SQLiteDatabase.insert returns -1 on failure, such as a repeated device_sn or
            // device_id, rather than throwing; any non-positive row id counts as failure.
            if(database.insert(TABLE_NAME,null,values) <= 0){
                return false;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    // Inserts or updates each device; true only if every row was written.
    public boolean saveAll(List<Device> values){
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        int successCount = 0;
        // One transaction covers the whole list. It is marked successful after the loop even when
        // some rows changed nothing, so those other rows are committed and only the return value
        // shows the shortfall. An exception skips the mark and rolls back every row of the batch.
        database.beginTransaction();
        try {
            for(Device value : values) {
                ContentValues values1 = new ContentValues();
                values1.put("device_sn", value.getSn());
                values1.put("device_id", value.getId());
                values1.put("device_name", value.getName());
                values1.put("device_ssid", value.getSsid());
                values1.put("device_type", value.getType());
                values1.put("device_subtype", value.getSubtype());
                values1.put("device_protocol_version", value.getProtocolVersion());
                values1.put("is_lan_online", value.isLanOnline() ? "true" : "false");
                values1.put("is_wan_online", value.isWanOnline() ? "true" : "false");
                values1.put("device_description", value.getDescription());
                // An existing serial leads to an update and an unknown one to an insert; a failed
                // lookup also returns null and so leads to an insert attempt.
                final Device device = queryBySn(value.getSn());
                final boolean hasItem = device != null;
                if(hasItem){
                    final String sqlArg1 = value.getSn();
                    if(database.update(TABLE_NAME,values1,"device_sn=?", new String[]{sqlArg1}) > 0){
                        successCount++;
                    }
                }else {
                    if(database.insert(TABLE_NAME,null,values1) > 0){
                        successCount++;
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // Example: three devices with two successful writes gives 2 == 3, false; an empty list
        // gives 0 == 0, true.
        return successCount == values.size();
    }

    public boolean update(Device value) {
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("device_sn", value.getSn());
            values.put("device_id", value.getId());
            values.put("device_name", value.getName());
            values.put("device_ssid", value.getSsid());
            values.put("device_type", value.getType());
            values.put("device_subtype", value.getSubtype());
            values.put("device_protocol_version", value.getProtocolVersion());
            values.put("is_lan_online", value.isLanOnline() ? "true" : "false");
            values.put("is_wan_online", value.isWanOnline() ? "true" : "false");
            values.put("device_description", value.getDescription());
            final String sqlArg1 = value.getSn();
            // Rows are matched by serial number. A serial with no stored row updates 0 rows, so
            // false is returned and nothing is committed.
            final int count = database.update(TABLE_NAME, values, "device_sn=?", new String[]{sqlArg1});
            if(count <= 0) {
                return false;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public boolean delete(Device value) {
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            final String sqlArg1 = value.getSn();
            // Only the serial number of value picks the row; its other fields are ignored.
            final int count = database.delete(TABLE_NAME, "device_sn=?", new String[]{sqlArg1});
            if(count <= 0) {
                return false;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public boolean save(Device value){
        // The lookup runs before, and apart from, the transaction that insert or update then
        // opens.
        final Device device = queryBySn(value.getSn());
        final boolean hasItem = device != null;
        if(hasItem){
            return update(value);
        }else {
            return insert(value);
        }
    }

    @Override
    public boolean clearTable() {
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            final int count = database.delete(TABLE_NAME, null, null);
            // Deleting from an empty table counts 0 rows, so clearing a table that is already
            // empty returns false.
            if(count <= 0){
                return false;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public boolean deleteBySn(String sn){
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            // Same as delete but takes the serial directly; a serial with no row returns false.
            final int count = database.delete(TABLE_NAME, "device_sn=?", new String[]{sn});
            if(count <= 0) {
                return false;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    private static final String SQL_ALL = String.format("SELECT * FROM '%s'", TABLE_NAME);
    public List<Device> queryAll(){
        final SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        // The list is created before the query, so the result is never null: an empty table gives
        // an empty list, and after an exception the catch only logs and the rows read so far are
        // returned.
        final List<Device> values = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(SQL_ALL, null);
            while (cursor.moveToNext()){
                final Device device = getDevice(cursor);
                values.add(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    private static final String SQL_BY_SN = String.format("SELECT * FROM '%s' WHERE "+
            "device_sn = ?", TABLE_NAME);
    public Device queryBySn(String sn){
        final SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(SQL_BY_SN, new String[]{sn});
            // device_sn is the primary key, so at most one row can match; null means either no row
            // or a failed query.
            if(cursor.moveToNext()){
                final Device device = getDevice(cursor);
                return device;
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

    private static final String SQL_BY_ID = String.format("SELECT * FROM '%s' WHERE "+
            "device_id = ?", TABLE_NAME);
    public Device queryById(String deviceId){
        final SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(SQL_BY_ID, new String[]{deviceId});
            // device_id is declared UNIQUE, so at most one row can match.
            if(cursor.moveToNext()){
                final Device device = getDevice(cursor);
                return device;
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

    // Reads a row in column order of the create statement; online flags are stored as text.
    private Device getDevice(Cursor cursor) {
        final Device device = new Device();
        device.setSn(cursor.getString(0));
        device.setId(cursor.getString(1));
        device.setName(cursor.getString(2));
        device.setSsid(cursor.getString(3));
        device.setType(cursor.getString(4));
        device.setSubtype(cursor.getString(5));
        device.setProtocolVersion(cursor.getString(6));
        // parseBoolean gives true only for "true" in any letter case; null or any other text gives
        // false.
        device.setLanOnline(Boolean.parseBoolean(cursor.getString(7)));
        device.setWanOnline(Boolean.parseBoolean(cursor.getString(8)));
        device.setDescription(cursor.getString(9));
        return device;
    }
}
