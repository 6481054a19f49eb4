/*
 * Stores and reads chat messages in the SQLite table message through a lazily created singleton
 * built on BaseDao. Writes go through toContentValues and reads go through toMessage. Both map the
 * same column names, so a column change must touch both. message_status 0 marks a message unread
 * and 1 marks it read, as readStatusValues, the unread counts and hasUnreadMessages use them.
 * Several queries compare sender_id with the current user's id from UserManager, so a user must be
 * logged in before they run. The list queries return null rather than an empty list when no row
 * matches or the query throws.
 */
package com.welvaza.base.module.message.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.raltero.framework.db.BaseDao;
import cn.raltero.framework.db.SqlUtils;

import com.welvaza.base.db.AppDatabase;
import com.welvaza.base.helper.DateFormats;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息dao
 */
public class MessageDao extends BaseDao {
    /**
     * Held in a static field once created and never reset in this class.
     */
    private static MessageDao instance;

    // 单例模式
    public static synchronized MessageDao getInstance() {
        if (instance == null) {
            instance = new MessageDao();
        }
        return instance;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        // Fetches the writable database from the app helper on every call; every read and write in
        // this class goes through it.
        SQLiteDatabase rlt = AppDatabase.getHelper().getWritableDatabase();
        return rlt;
    }

    @Override
    protected String getTableName() {
        return "message";
    }

    /**
     * 转换
     */
    @Override
    protected Object fromCursor(Cursor cursor) {
        // Delegates to toMessage so that both read paths share one field mapping.
        return toMessage(cursor);
    }

    /**
     * 新增消息
     * 
     * @param msg 消息
     */
    public long insert(MessageItem msg) {
        return super.insert(msg);
    }

    /**
     * @param msg 消息
     */
    public int deleteMessage(MessageItem msg) {
        // Deletes by msg_id only and returns 0 when no row has that id; a null msgId is turned
        // into the text "null" by String.valueOf.
        return getDatabase().delete(getTableName(), "msg_id=?", new String[] {String.valueOf(msg.msgId)});
    }

    /**
     * 标记为已读
     * 
     * @param groupId 群组号
     */
    public int markReadByGroupId(String groupId) {
        // Sets message_status to 1 on every row of the group, the user's own rows included, and
        // returns the number of rows updated.
        return getDatabase().update(getTableName(), readStatusValues(), "group_id=?", new String[] {groupId});
    }

    /**
     * 获取会话列表，每个群组取最新一条消息并附带未读数
     * 
     * @return 会话列表
     */
    public ArrayList<MessageItem> getConversationList() {
        ArrayList<MessageItem> messageList = null;

        // The inner query keeps one row per group_id from messages not sent by the current user;
        // with a bare max(create_time), SQLite takes the other columns from the newest row of each
        // group. The left join adds the per-group count of rows with message_status 0, with no
        // sender filter, and IFNULL turns a missing count into 0. Example: a group with unread
        // rows at 09:00 and 09:05 yields its 09:05 row with unread 2.
        String sql =
                "SELECT m.*,IFNULL(b.unread,0)  as unread FROM (select *,max(create_time) from message where sender_id != "
                        + UserManager.getInstance().getUser().userId
                        + " group by group_id order by create_time desc) as m LEFT JOIN ( SELECT count(1) AS unread,  group_id    FROM message    WHERE message_status = 0     GROUP BY group_id) B ON m.group_id = b.group_id";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(SqlUtils.format(sql), null);
            // No rows leaves messageList null; toMessage picks up the unread alias, which only
            // this query provides.
            if (cursor != null && cursor.moveToFirst()) {
                messageList = new ArrayList<>();
                do {
                    MessageItem msg = toMessage(cursor);
                    if (msg != null) {
                        messageList.add(msg);
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
        } finally {
            // Any exception is dropped, and the method returns what was collected so far, or null;
            // the cursor is closed either way.
            closeCursor(cursor);
        }
        return messageList;

    }

    /**
     * 判断是否有未读消息
     */
    public boolean hasUnreadMessages() {
        // Checks rows from any sender, so it can be true while getUnreadCount returns 0 when the
        // only unread rows are the user's own.
        return exists("message_status = ?", new String[] {"0"});
    }

    public ArrayList<MessageItem> getMessagesByTypeAndGroup(String businessType, String groupId) {
        ArrayList<MessageItem> messageList = null;
        Cursor cursor = null;
        try {
            // Orders by create_time cut to the minute, newest first; within one minute, rows with
            // status 0 come before read ones. Example: rows at 10:05:10 and 10:05:50 tie on 10:05
            // and are ordered by status.
            cursor =
                    getDatabase().query(getTableName(), null, "business_type = ? AND group_id = ?", new String[] {
                            businessType, groupId}, null, null,
                            "strftime('%Y-%m-%d %H:%M',create_time) DESC,message_status ASC");
            if (cursor != null && cursor.moveToFirst()) {
                messageList = new ArrayList<>();
                do {
                    MessageItem msg = toMessage(cursor);
                    if (msg != null) {
                        messageList.add(msg);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageList;
    }

    public ArrayList<MessageItem> getMessagesByGroup(String groupId) {
        ArrayList<MessageItem> messageList = null;
        Cursor cursor = null;
        try {
            // Same minute-level, newest-first order as above, but without the status tie-break and
            // across every business type.
            cursor =
                    getDatabase().query(getTableName(), null, "group_id = ?", new String[] {groupId}, null, null,
                            "strftime('%Y-%m-%d %H:%M',create_time) DESC");

            if (cursor != null && cursor.moveToFirst()) {
                messageList = new ArrayList<>();
                do {
                    MessageItem msg = toMessage(cursor);
                    if (msg != null) {
                        messageList.add(msg);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageList;
    }

    /**
     * 删除群下的消息
     * 
     * @param groupId 群号
     * @return 是否删除成功
     */
    public boolean deleteByGroupId(String groupId) {
        try {
            // Returns true even when no row matched; it returns false only when the delete throws.
            getDatabase().delete(getTableName(), "group_id = ?", new String[] {groupId});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取当前群组下的消息
     * 
     * @param groupId 群号
     */
    public ArrayList<MessageItem> getGroupMessages(String groupId) {
        ArrayList<MessageItem> messageList = null;
        Cursor cursor = null;
        try {
            // Oldest first, the reverse of getMessagesByGroup.
            cursor =
                    getDatabase().query(getTableName(), null, "group_id =? ", new String[] {groupId}, null,
                            null, "create_time ASC");
            if (cursor != null && cursor.moveToFirst()) {
                messageList = new ArrayList<>();
                // Read once before the loop; each row's view type depends on whether its sender is
                // this user.
                String currentUserId = UserManager.getInstance().getUser().userId;
                do {
                    MessageItem msg = toMessage(cursor);
                    if (msg != null) {
                        // 自己发出的消息与收到的消息使用不同的视图类型
                        if (msg.senderId.equals(currentUserId)) {
                            // -3 for rows sent by the current user, -4 for all other rows.
                            msg.viewType = -3;
                        } else {
                            msg.viewType = -4;
                        }
                        messageList.add(msg);
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageList;
    }

    public MessageItem getByObjectId(String objectId) {
        return (MessageItem) queryOne("object_id = ?", new String[] {objectId},
                null);
    }

    public int getUnreadCount() {
        // Counts only unread rows received from other users.
        return count("message_status = ? AND sender_id !=?",
                new String[] {"0", UserManager.getInstance().getUser().userId});
    }

    /**
     * 根据消息Id删除
     * 
     * @param msgId 消息id
     */
    public boolean deleteMessageById(String msgId) {
        // True only when at least one row with that msg_id was removed.
        return getDatabase().delete(getTableName(), "msg_id= ?", new String[] {msgId}) > 0;
    }

    /**
     * 已读状态
     * 
     * @return ContentValues
     */
    public ContentValues readStatusValues() {
        ContentValues values = new ContentValues();
        // 1 is the read status; unread rows hold 0.
        values.put("message_status", 1);
        return values;
    }

    /**
     * 转换
     * 
     * @param msg MessageItem
     * @return ContentValues
     */
    public ContentValues toContentValues(MessageItem msg) {
        // Covers every mapped column except unread, which getConversationList computes and which
        // is not stored; the field label is written to the column lable, the same name toMessage
        // reads.
        ContentValues values = new ContentValues();
        values.put("msg_id", msg.msgId);
        values.put("id", msg.id);
        values.put("sender_id", msg.senderId);
        values.put("sender", msg.sender);
        values.put("sender_icon", msg.senderIcon);
        values.put("title", msg.title);
        values.put("content", msg.content);
        values.put("group_id", msg.groupId);
        values.put("object_id", msg.objectId);
        values.put("type", msg.type);
        values.put("business_type", msg.businessType);
        values.put("message_status", msg.messageStatus);
        values.put("create_time", msg.createTime);
        values.put("contentType", msg.contentType);
        values.put("sendStatus", msg.sendStatus);
        values.put("turnTip", msg.turnTip);
        values.put("turnType", msg.turnType);
        values.put("isTop", msg.isTop);
        values.put("submsg", msg.submsg);
        values.put("lable", msg.label);
        return values;
    }

    /**
     * 转换
     */
    protected MessageItem toMessage(Cursor cursor) {
        MessageItem item = new MessageItem();
        item.msgId = getString(cursor, "msg_id");
        item.id = getString(cursor, "id");
        item.senderId = getString(cursor, "sender_id");
        item.sender = getString(cursor, "sender");
        item.senderIcon = getString(cursor, "sender_icon");
        item.title = getString(cursor, "title");
        item.content = getString(cursor, "content");
        item.contentType = getInt(cursor, "contentType");
        item.groupId = getString(cursor, "group_id");
        item.objectId = getString(cursor, "object_id");
        item.type = getString(cursor, "type");
        item.businessType = getInt(cursor, "business_type");
        item.messageStatus = getInt(cursor, "message_status");
        item.createTime = getString(cursor, "create_time");
        // createTimeMillis holds epoch milliseconds as text, parsed with the minute-precision
        // format; an unparseable time gives "0", and an empty time leaves the field unset.
        if (!TextUtils.isEmpty(item.createTime)) {
            try {
                item.createTimeMillis =
                        String.valueOf(DateFormats.dateTimeMinuteFormat.parse(
                                item.createTime).getTime());
            } catch (Exception e) {
                e.printStackTrace();
                item.createTimeMillis = "0";
            }

        }
        item.sendStatus = getInt(cursor, "sendStatus");
        item.turnTip = getString(cursor, "turnTip");
        item.turnType = getString(cursor, "turnType");
        item.submsg = getString(cursor, "submsg");
        // submsg carries JSON extra data; a parse failure is logged and leaves extraInfo unset
        // while the rest of the row still maps.
        if (!TextUtils.isEmpty(item.submsg)) {
            try {
                JSONObject json = new JSONObject(item.submsg);
                item.extraInfo = MessageItem.MessageExtraParser.parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        item.label = getString(cursor, "lable");
        item.isTop = getInt(cursor, "isTop");
        // Only rows from getConversationList carry the unread alias.
        item.unread = getInt(cursor, "unread");
        return item;
    }

    @Override
    public ContentValues getContentValues(Object entity) {
        // Any entity that is not a MessageItem makes this cast throw ClassCastException.
        return toContentValues((MessageItem) entity);
    }
}
