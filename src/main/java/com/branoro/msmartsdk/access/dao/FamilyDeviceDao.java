/*
 * Stores FamilyDevice records in the family_device SQLite table and reads them back. Each
 * single-row write opens a transaction on the writable database from DatabaseManager. It commits
 * only when SQLite reports a changed row, and returns false on no change or on any exception,
 * which is printed rather than thrown. Reads map cursor columns 0, 1 and 2 back to family id,
 * serial number and activation flag, relying on the column order declared in getCreateSql.
 */
package com.branoro.msmartsdk.access.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.msmartsdk.access.device.FamilyDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FamilyDeviceDao extends EntityTable<FamilyDevice> {
    /**
     * Built once in the static block at the end of the class; the by-family and by-serial forms
     * each take one bound ? parameter.
     */
    private static final String selectByFamilyIdSql;
    private static final String selectByDeviceSnSql;
    private static final String selectAllSql;

    @Override
    protected String getCreateSql() {
        // This column order fixes the cursor indexes the finders use: 0 is family_id, 1 is
        // device_sn, 2 is is_activated.
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("'%s' INTEGER NOT NULL,", new Object[]{"family_id"}));
        // device_sn is unique on its own, so a serial number can sit in at most one family, and
        // the composite UNIQUE below adds no further limit.
        builder.append(String.format("'%s' TEXT NOT NULL UNIQUE,", new Object[]{"device_sn"}));
        builder.append(String.format("'%s' BOOLEAN NOT NULL,", new Object[]{"is_activated"}));
        builder.append(String.format("UNIQUE ('%s','%s')", new Object[]{"family_id", "device_sn"}));
        return String.format("CREATE TABLE '%s'(%s)", new Object[]{"family_device", builder.toString()});
    }

    @Override
    protected String getTableName() {
        return "family_device";
    }

    /**
     * A second row with an existing serial number breaks the UNIQUE constraint, so insert returns
     * -1 and this returns false without committing.
     */
    public boolean insert(FamilyDevice familyDevice) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("family_id", familyDevice.getFamilyId());
            values.put("device_sn", familyDevice.getDeviceSn());
            // Written as the text true or false so the finders can restore it with
            // Boolean.parseBoolean.
            values.put("is_activated", familyDevice.isActivated()?"true":"false");
            if(db.insert("family_device", null, values) <= 0L) {
                return false;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Uses replace, so a device whose serial number is already stored swaps out the old row
     * instead of failing. The transaction commits even if some rows were not written, and only the
     * count check reports it. For example, two of three devices written gives 2 against 3 and
     * returns false, while an empty list gives 0 against 0 and returns true.
     */
    public boolean insertAll(List<FamilyDevice> familyDevices) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();
        boolean isSuccess = false;
        int count = 0;

        try {
            Iterator<FamilyDevice> iterator = familyDevices.iterator();

            while(iterator.hasNext()) {
                FamilyDevice familyDevice = iterator.next();
                ContentValues values = new ContentValues();
                values.put("family_id", familyDevice.getFamilyId());
                values.put("device_sn", familyDevice.getDeviceSn());
                values.put("is_activated", familyDevice.isActivated()?"true":"false");
                if(db.replace("family_device", null, values) > 0L) {
                    ++count;
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception leaves the transaction unmarked, so endTransaction rolls back every row
            // this call wrote.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Succeeds only when every row was written
        if(count == familyDevices.size()) {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Matches on serial number and rewrites family_id and is_activated, so it can move a device to
     * another family. Returns false without committing when no row has that serial number.
     */
    public boolean update(FamilyDevice familyDevice) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("family_id", familyDevice.getFamilyId());
            values.put("is_activated", familyDevice.isActivated()?"true":"false");
            if(db.update("family_device", values, "device_sn = ?", new String[]{familyDevice.getDeviceSn()}) <= 0) {
                return false;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    // Drops any existing row for the serial number before inserting the new one
    public boolean replace(FamilyDevice familyDevice) {
        // The delete and the insert run in one transaction, so a failed insert restores the old
        // row. A missing row does not stop the insert.
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            db.delete("family_device", "device_sn = ? ", new String[]{familyDevice.getDeviceSn()});
            if(!this.insert(familyDevice)) {
                return false;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        // This returns true only when the new row was written.
        return true;
    }

    /**
     * Because device_sn is unique, at most one row can match both values. Returns null when none
     * matches or when the query throws.
     */
    public FamilyDevice findByFamilyAndDeviceSn(String familyId, String deviceSn) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectAllSql + " where family_id = ? AND device_sn = ?", new String[]{familyId, deviceSn});
            // On a fresh cursor moveToNext lands on the first row, so false means the result is
            // empty.
            if(!cursor.moveToNext()) {
                return null;
            }

            FamilyDevice device = new FamilyDevice();
            device.setFamilyId(cursor.getString(0));
            device.setDeviceSn(cursor.getString(1));
            device.setActivated(Boolean.parseBoolean(cursor.getString(2)));
            return device;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including both early returns, so the cursor is always closed.
            if(cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * Deletes by the object's serial number alone, whatever family it is in, with the same effect
     * as deleteByDeviceSn.
     */
    public boolean deleteByDevice(FamilyDevice familyDevice) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            // Zero deleted rows counts as failure, so deleting an absent device returns false.
            if(db.delete("family_device", "device_sn = ?", new String[]{familyDevice.getDeviceSn()}) <= 0) {
                return false;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * A family with no stored devices returns false because nothing was deleted.
     */
    public boolean deleteByFamilyId(String familyId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            if(db.delete("family_device", "family_id = ? ", new String[]{familyId}) <= 0) {
                return false;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    public boolean deleteByDeviceSn(String deviceSn) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            if(db.delete("family_device", "device_sn = ? ", new String[]{deviceSn}) <= 0) {
                return false;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    @Override
    public boolean clearTable() {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            // On an already empty table the delete count is 0, so this returns false even though
            // the table ends up empty.
            if(db.delete("family_device", null, null) <= 0) {
                return false;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * An empty table gives an empty list, and an exception partway through returns the rows read
     * before it.
     */
    public List<FamilyDevice> findAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        List<FamilyDevice> devices = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectAllSql, null);

            while(cursor.moveToNext()) {
                FamilyDevice device = new FamilyDevice();
                device.setFamilyId(cursor.getString(0));
                device.setDeviceSn(cursor.getString(1));
                device.setActivated(Boolean.parseBoolean(cursor.getString(2)));
                devices.add(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return devices;
    }

    /**
     * Same mapping as findAll, limited to one family; an unknown id gives an empty list, not null.
     */
    public List<FamilyDevice> findByFamilyId(String familyId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        List<FamilyDevice> devices = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectByFamilyIdSql, new String[]{familyId});

            while(cursor.moveToNext()) {
                FamilyDevice device = new FamilyDevice();
                device.setFamilyId(cursor.getString(0));
                device.setDeviceSn(cursor.getString(1));
                device.setActivated(Boolean.parseBoolean(cursor.getString(2)));
                devices.add(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return devices;
    }

    static {
        // Table and column names are formatted into the SQL text once at class load; only the
        // compared values are bound as ? parameters.
        selectByFamilyIdSql = String.format("SELECT * FROM \'%s\' WHERE %s = ?", new Object[]{"family_device", "family_id"});
        selectByDeviceSnSql = String.format("SELECT * FROM \'%s\' WHERE %s = ?", new Object[]{"family_device", "device_sn"});
        selectAllSql = String.format("SELECT * FROM \'%s\'", new Object[]{"family_device"});
    }
}
