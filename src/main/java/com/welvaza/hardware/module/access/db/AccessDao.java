/*
 * Stores door records in the "access" table, turning each DoorInfo into a row with toContentValues
 * and back with readDoorInfo, which must use the same column keys. One lazily created instance
 * serves all callers. insertAll writes a list inside one transaction, deleteByCommunity removes
 * one community's rows, and queryAll returns only the rows whose communityId equals the signed-in
 * user's. Failures come back as -1 or an empty list instead of exceptions.
 */
package com.welvaza.hardware.module.access.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.raltero.framework.db.BaseDao;
import cn.raltero.framework.db.CursorUtils;

import com.welvaza.base.db.AppDatabase;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.module.access.model.DoorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁数据表DAO
 */
public class AccessDao extends BaseDao {
    protected static AccessDao instance;

    @Override
    protected ContentValues toContentValues(Object info) {
        // Hook for the base class; any object that is not a DoorInfo throws ClassCastException
        // here.
        return toContentValues((DoorInfo) info);
    }

    @Override
    protected Object toDoorInfo(Cursor cursor) {
        return readDoorInfo(cursor);
    }

    /**
     * Synchronized so two threads making the first call at the same time still share one instance.
     */
    public static synchronized AccessDao getInstance() {
        if (instance == null) {
            instance = new AccessDao();
        }
        return instance;
    }

    private AccessDao() {
        // empty
    }

    /**
     * Returns 1 once the transaction commits, which includes an empty list, and -1 when opening
     * the database or any insert throws; in that case setTransactionSuccessful is skipped, so
     * endTransaction rolls the whole batch back.
     */
    public int insertAll(List<DoorInfo> arry) {
        int result = 1;
        SQLiteDatabase db = null;
        // Tracks whether beginTransaction ran, so the finally block never calls endTransaction on
        // a null db or on a transaction that was never begun.
        boolean began = false;
        try {
            db = openDatabase();
            db.beginTransaction();
            began = true;
            for (DoorInfo info : arry) {
                db.insert(getTableName(), null, toContentValues(info));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result = -1;
        } finally {
            if (began) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Returns the number of rows removed, or -1 if opening the database or the delete call throws.
     */
    public int deleteByCommunity(String communityId) {
        int num = -1;
        try {
            SQLiteDatabase db = openDatabase();
            num = db
                    .delete(getTableName(), "communityId=?", new String[] { communityId });
        } catch (Exception e) {
        }
        return num;
    }

    public List<DoorInfo> queryAll() {
        List<DoorInfo> list = new ArrayList<DoorInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            // Scopes the read to the current user's community, so rows stored for other
            // communities are not returned.
            cursor = db.query(getTableName(), null, "communityId=?",
                new String[] { UserManager.getInstance().getUserInfo().communityId }, null, null, null);
            // moveToFirst is false for an empty result, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DoorInfo info = readDoorInfo(cursor);
                    if (info != null) {
                        list.add(info);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Column keys here must match those in readDoorInfo; "doorid" and "deviceid" are lowercase
     * while the matching fields are camel case.
     */
    protected ContentValues toContentValues(DoorInfo info) {
        ContentValues values = new ContentValues();
        values.put("doorid", info.doorId);
        values.put("name", info.name);
        values.put("flag", Integer.valueOf(info.flag));
        values.put("communityId", info.communityId);
        values.put("doorIdStr", info.doorIdStr);
        values.put("description", info.description);
        values.put("doorType", Integer.valueOf(info.doorType));
        values.put("ssid", info.ssid);
        values.put("deviceid", info.deviceId);
        values.put("deviceType", info.deviceType);
        values.put("flagName", info.flagName);
        return values;
    }

    protected DoorInfo readDoorInfo(Cursor cursor) {
        DoorInfo info = new DoorInfo();
        info.doorId = (getLong(cursor, "doorid"));
        info.name = (getString(cursor, "name"));
        info.flag = (getInt(cursor, "flag"));
        info.communityId = (getString(cursor, "communityId"));
        info.doorIdStr = (getString(cursor, "doorIdStr"));
        info.description = (getString(cursor, "description"));
        info.doorType = (getInt(cursor, "doorType"));
        info.ssid = (getString(cursor, "ssid"));
        info.deviceId = (getString(cursor, "deviceid"));
        info.deviceType = CursorUtils.getString(cursor, "deviceType");
        info.flagName = (getString(cursor, "flagName"));
        return info;
    }

    @Override
    protected SQLiteDatabase openDatabase() {
        // The writable database serves reads as well as writes.
        return AppDatabase.getInstance().getWritableDatabase();
    }

    @Override
    protected String getTableName() {
        return "access";
    }
}
