/*
 * Keeps each user's friends, with an optional note name, in the user_friend table, one row per
 * user_id and friend_id pair as its UNIQUE constraint requires. insert and update each run in
 * their own transaction and commit only when a row changed; otherwise the finally block rolls
 * back. save looks the pair up with findByUserAndFriend and then updates or inserts. The finder
 * maps the SELECT * columns by position, in the order getCreateSql declares.
 */
package com.branoro.msmartsdk.access.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.msmartsdk.access.device.Message2;

/**
 * 个人好友列表
 *
 */
public class UserFriendDao extends EntityTable<Message2> {

    private final static String selectAll = String.format("SELECT * FROM '%s'", "user_friend");
    private final static String selectByUserId = String.format("SELECT * FROM '%s' WHERE user_id=?", "user_friend");
    /**
     * Placeholders bind user_id first, then friend_id.
     */
    private final static String selectByUserAndFriend = String.format("SELECT * FROM '%s' WHERE user_id=? AND friend_id=?", "user_friend");
    /**
     * 插入
     */
    public boolean insert(Message2 friend) {
        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        database.beginTransaction();
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", friend.getUserId());
            values.put("friend_id", friend.getFriendId());
            values.put("friend_note_name", friend.getFriendNoteName());

            // A repeated user_id and friend_id pair breaks the UNIQUE constraint, so insert
            // returns -1 and the method returns false with nothing committed.
            if (database.insert("user_friend", null, values) > 0) {
                count++;
            }

            if (count > 0) {
                database.setTransactionSuccessful();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * 修改
     */
    public boolean update(Message2 friend) {
        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        database.beginTransaction();
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", friend.getUserId());
            values.put("friend_id", friend.getFriendId());
            values.put("friend_note_name", friend.getFriendNoteName());

            // user_id and friend_id are written back with the same values they are matched on, so
            // only friend_note_name actually changes; zero matches give false.
            count = database.update("user_friend", values, "user_id = ? AND friend_id = ?", new String[]{friend.getUserId(), friend.getFriendId()});
            if (count > 0) {
                database.setTransactionSuccessful();
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }



    /**
     * save
     */
    public boolean save(Message2 friend) {
        // An existing pair is rewritten by update; otherwise a new row is inserted.
        Message2 f = findByUserAndFriend(friend.getUserId(), friend.getFriendId());
        if (f != null) {
            update(friend);
        } else {
            insert(friend);
        }
        return true;
    }


    /**
     * findByUserAndFriend
     */
    public Message2 findByUserAndFriend(String userId, String friendId) {
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        try {
            cursor = database.rawQuery(selectByUserAndFriend, new String[]{userId, friendId});
            // Only the first row is read because the pair is unique; no row or an exception gives
            // null.
            if (cursor.moveToNext()) {
                Message2 friend = new Message2();
                // Indexes 0 to 2 follow the create order user_id, friend_id, friend_note_name.
                friend.setUserId(cursor.getString(0));
                friend.setFriendId(cursor.getString(1));
                friend.setFriendNoteName(cursor.getString(2));
                return friend;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected String getCreateSql() {
        StringBuilder sql = new StringBuilder();
        // Changing this column order would shift the indexes that findByUserAndFriend reads.
        sql.append("'user_id' TEXT NOT NULL,")
                .append("'friend_id' TEXT NOT NULL,")
                .append("'friend_note_name' TEXT,")
                .append("UNIQUE ('user_id','friend_id')");

        return String.format("CREATE TABLE '%s'(%s)", "user_friend", sql.toString());
    }

    @Override
    protected String getTableName() {
        // Must match the literal table name used in each statement of this class.
        return "user_friend";
    }
}
