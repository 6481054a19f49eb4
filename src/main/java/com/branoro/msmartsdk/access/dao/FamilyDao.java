/*
 * Persists Family records in a SQLite table keyed by family id. insert, update and delete each
 * wrap one statement in a transaction on DatabaseManager's writable database. Each commits only
 * when SQLite reports at least one affected row, and returns false otherwise or on any exception.
 * save and saveAll choose between update and insert by looking the id up with queryById. queryById
 * maps a row by column position and returns null when nothing matches or the query fails.
 */
package com.branoro.msmartsdk.access.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.msmartsdk.access.device.Family;

import java.util.List;

public class FamilyDao extends EntityTable<Family> {
    private static final String TABLE_NAME = "family";
    /**
     * queryById reads columns by index in exactly this order, so this statement and that mapping
     * must change together. Only id, number and name are NOT NULL; a family missing any of them
     * fails to insert, and insert returns false.
     */
    private static final String CREATE_COMMAND = String.format("CREATE TABLE '%s'(%s)",
            TABLE_NAME,
            "'family_id' TEXT PRIMARY KEY NOT NULL," +
                    "'family_number' TEXT NOT NULL," +
                    "'family_name' TEXT NOT NULL," +
                    "'family_description' TEXT," +
                    "'family_address' TEXT," +
                    "'family_coordinate' TEXT," +
                    "'family_create_time' TEXT");
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getCreateSql() {
        return CREATE_COMMAND;
    }

    public boolean insert(Family value) {
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("family_id", value.getId());
            values.put("family_number", value.getNumber());
            values.put("family_name", value.getName());
            values.put("family_description", value.getDescription());
            values.put("family_address", value.getAddress());
            values.put("family_coordinate", value.getCoordinate());
            values.put("family_create_time", value.getCreateTime());
            // A constraint failure, such as a repeated family_id, makes insert return -1 instead
            // of throwing, and the transaction is then ended without being committed.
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

    // Inserts or updates each family; true only if every row was written.
    public boolean saveAll(List<Family> values){
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        int successCount = 0;
        // All families are written in one transaction. It is committed after the loop even when
        // some rows changed nothing; only an exception rolls the whole batch back.
        database.beginTransaction();
        try {
            for(Family value : values) {
                ContentValues values1 = new ContentValues();
                values1.put("family_id", value.getId());
                values1.put("family_number", value.getNumber());
                values1.put("family_name", value.getName());
                values1.put("family_description", value.getDescription());
                values1.put("family_address", value.getAddress());
                values1.put("family_coordinate", value.getCoordinate());
                values1.put("family_create_time", value.getCreateTime());
                // Existing ids are updated and new ids inserted. A failed lookup also yields null
                // and so leads to an insert attempt, which fails if the id is already stored.
                final Family family = queryById(value.getId());
                final boolean hasItem = family != null;
                if(hasItem){
                    values1.put("family_create_time", value.getCreateTime());
                    final String sqlArg1 = value.getId();
                    if(database.update(TABLE_NAME,values1,"family_id=?", new String[]{sqlArg1}) > 0){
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
        // Example: four families where one update matches no row gives 3 == 4, false, although the
        // other three rows stay committed; an empty list returns true.
        return successCount == values.size();
    }

    public boolean update(Family value) {
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("family_id", value.getId());
            values.put("family_number", value.getNumber());
            values.put("family_name", value.getName());
            values.put("family_description", value.getDescription());
            values.put("family_address", value.getAddress());
            values.put("family_coordinate", value.getCoordinate());
            values.put("family_create_time", value.getCreateTime());
            final String sqlArg1 = value.getId();
            // An id with no stored row updates nothing, so false is returned and nothing is
            // committed.
            final int count = database.update(TABLE_NAME, values, "family_id=?", new String[]{sqlArg1});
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

    public boolean save(Family value){
        // The lookup happens before insert or update opens its own transaction.
        final Family family = queryById(value.getId());
        final boolean hasItem = family != null;
        if(hasItem){
            return update(value);
        }else {
            return insert(value);
        }
    }

    public boolean delete(Family value) {
        final DatabaseManager manager = DatabaseManager.getInstance();
        final SQLiteDatabase database = manager.getHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            final String sqlArg1 = value.getId();
            // Only the id of value picks the row; its other fields are ignored.
            final int count = database.delete(TABLE_NAME, "family_id=?", new String[]{sqlArg1});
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

    private static final String SQL_BY_ID = String.format("SELECT * FROM '%s' WHERE "+
            "family_id = ?", TABLE_NAME);
    public Family queryById(String familyId){
        final SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(SQL_BY_ID, new String[]{familyId});
            // family_id is the primary key, so at most one row can match.
            if(cursor.moveToFirst()){
                final Family value = new Family();
                value.setId(cursor.getString(0));
                value.setNumber(cursor.getString(1));
                value.setName(cursor.getString(2));
                value.setDescription(cursor.getString(3));
                value.setAddress(cursor.getString(4));
                value.setCoordinate(cursor.getString(5));
                value.setCreateTime(cursor.getString(6));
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

    /**
     * Selects every family row with all columns in table order.
     */
    private static final String SQL_ALL = String.format("SELECT * FROM '%s'", TABLE_NAME);
}
