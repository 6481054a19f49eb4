/*
 * Keeps User objects in the user table, keyed by the text column user_id. Each single-row write
 * copies ten fields into ContentValues and runs in its own transaction on the writable database
 * from DatabaseManager. It commits only when SQLite reports a change, returning false on no change
 * or on any exception, which is printed. findByUserId reads a row back by cursor index, and both
 * save and insertAll call it first to choose between update and insert.
 */
package com.branoro.msmartsdk.access.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.msmartsdk.access.device.User;

import java.util.Iterator;
import java.util.List;

public class UserDao extends EntityTable<User> {
    /**
     * Built in the static block; the by-id query binds the user id to its one ? parameter.
     */
    private static final String selectAllSql;
    private static final String selectByUserIdSql;

    @Override
    protected String getCreateSql() {
        StringBuilder builder = new StringBuilder();
        // findByUserId reads by index in this order, from 0 for user_id to 9 for user_pic_url.
        builder.append(String.format("\'%s\' TEXT PRIMARY KEY NOT NULL,", new Object[]{"user_id"}));
        builder.append(String.format("\'%s\' TEXT,", new Object[]{"user_nick_name"}));
        builder.append(String.format("\'%s\' TEXT,", new Object[]{"user_signature"}));
        builder.append(String.format("\'%s\' TEXT,", new Object[]{"user_sex"}));
        builder.append(String.format("\'%s\' TEXT,", new Object[]{"user_age"}));
        builder.append(String.format("\'%s\' TEXT,", new Object[]{"user_address"}));
        builder.append(String.format("\'%s\' TEXT,", new Object[]{"user_telephone"}));
        builder.append(String.format("\'%s\' TEXT,", new Object[]{"user_email"}));
        builder.append(String.format("\'%s\' TEXT,", new Object[]{"user_mobile"}));
        builder.append(String.format("\'%s\' TEXT", new Object[]{"user_pic_url"}));
        return String.format("CREATE TABLE \'%s\'(%s)", new Object[]{"user", builder.toString()});
    }

    @Override
    protected String getTableName() {
        return "user";
    }

    /**
     * An id already present breaks the primary key, so insert returns -1 and this returns false
     * without committing.
     */
    public boolean insert(User user) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("user_id", user.getId());
            values.put("user_nick_name", user.getNickName());
            // user_signature holds getName() and user_pic_url holds getExtra(); findByUserId maps
            // them back the same way, so both sides must change together.
            values.put("user_signature", user.getName());
            values.put("user_sex", user.getSex());
            values.put("user_age", user.getAge());
            values.put("user_address", user.getAddress());
            values.put("user_telephone", user.getTelephone());
            values.put("user_email", user.getEmail());
            values.put("user_mobile", user.getMobile());
            values.put("user_pic_url", user.getExtra());
            if(db.insert("user", null, values) <= 0L) {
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
     * Rewrites all ten columns of the matching row, user_id included with its same value; returns
     * false when no row has that id.
     */
    public boolean update(User user) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("user_id", user.getId());
            values.put("user_nick_name", user.getNickName());
            values.put("user_signature", user.getName());
            values.put("user_sex", user.getSex());
            values.put("user_age", user.getAge());
            values.put("user_address", user.getAddress());
            values.put("user_telephone", user.getTelephone());
            values.put("user_email", user.getEmail());
            values.put("user_mobile", user.getMobile());
            values.put("user_pic_url", user.getExtra());
            if(db.update("user", values, "user_id = ?", new String[]{user.getId()}) <= 0) {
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
     * Writes every user in one transaction, which commits even when some rows fail. Only the count
     * check reports this, so an empty list returns true.
     */
    public boolean insertAll(List<User> userList) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();
        boolean isSuccess = false;
        int count = 0;

        try {
            Iterator<User> iterator = userList.iterator();

            while(iterator.hasNext()) {
                User user = iterator.next();
                ContentValues values = new ContentValues();
                values.put("user_id", user.getId());
                values.put("user_nick_name", user.getNickName());
                values.put("user_signature", user.getName());
                values.put("user_sex", user.getSex());
                values.put("user_age", user.getAge());
                values.put("user_address", user.getAddress());
                values.put("user_telephone", user.getTelephone());
                values.put("user_email", user.getEmail());
                values.put("user_mobile", user.getMobile());
                values.put("user_pic_url", user.getExtra());
                // Existing users are updated, new ones inserted
                if(this.findByUserId(user.getId()) != null) {
                    if(db.update("user", values, "user_id = ?", new String[]{user.getId()}) > 0) {
                        ++count;
                    }
                } else if(db.insert("user", null, values) > 0L) {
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
        if(count == userList.size()) {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * The lookup and the chosen write are separate calls, not one transaction.
     */
    public boolean save(User user) {
        return this.findByUserId(user.getId()) != null?this.update(user):this.insert(user);
    }

    public boolean delete(User user) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            // Zero deleted rows counts as failure, so an unknown id returns false.
            if(db.delete("user", "user_id = ?", new String[]{user.getId()}) <= 0) {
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
     * Returns null when no row has the id or the query throws; the finally block closes the cursor
     * on every path.
     */
    public User findByUserId(String userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectByUserIdSql, new String[]{userId});
            if(cursor.moveToFirst()) {
                User user = new User();
                user.setId(cursor.getString(0));
                user.setNickName(cursor.getString(1));
                // Index 2 is user_signature, read into setName to mirror insert's use of getName.
                user.setName(cursor.getString(2));
                user.setSex(cursor.getString(3));
                user.setAge(cursor.getString(4));
                user.setAddress(cursor.getString(5));
                user.setTelephone(cursor.getString(6));
                user.setEmail(cursor.getString(7));
                user.setMobile(cursor.getString(8));
                user.setExtra(cursor.getString(9));
                return user;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    static {
        // Names are formatted into the SQL once at class load; the id is bound at query time.
        selectAllSql = String.format("SELECT * FROM \'%s\'", new Object[]{"user"});
        selectByUserIdSql = String.format("SELECT * FROM \'%s\' WHERE %s=?", new Object[]{"user", "user_id"});
    }
}
