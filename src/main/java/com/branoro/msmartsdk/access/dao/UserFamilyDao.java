/*
 * Stores and reads which families each user belongs to, as rows of the user_family table, one row
 * per user_id and family_id pair as the UNIQUE constraint in getCreateSql requires. Each write
 * gets a writable database from DatabaseManager and runs in its own transaction. It commits only
 * after the statement reports a changed row; otherwise endTransaction in the finally block rolls
 * it back. Reads map each row of SELECT * onto a GroupMember by column position, so they depend on
 * the column order declared in getCreateSql. save looks the pair up first and then picks update or
 * insert.
 */
package com.branoro.msmartsdk.access.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.msmartsdk.access.device.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户加入的家庭列表
 *
 */
public class UserFamilyDao extends EntityTable<GroupMember> {

    private final static String selectAll = String.format("SELECT * FROM '%s'", "user_family");
    /**
     * Every SELECT * here returns the columns in create order (user_id, family_id, role_id,
     * is_default_family, family_nickname), which the finders read by index 0 to 4.
     */
    private final static String selectByUserId = String.format("SELECT * FROM '%s' WHERE user_id = ?", "user_family");
    private final static String selectByFamilyId = String.format("SELECT * FROM '%s' WHERE family_id = ?", "user_family");
    /**
     * Placeholders bind family_id first, then user_id, so callers must pass the arguments in that
     * order.
     */
    private final static String selectByFamilyAndUser = String.format("SELECT * FROM '%s' WHERE family_id = ? AND user_id = ? ", "user_family");

    /**
     * 插入
     */
    public boolean insert(GroupMember family) {

        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        database.beginTransaction();
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", family.getUserId());
            values.put("family_id", family.getFamilyId());
            values.put("role_id", family.getRoleId());
            // The flag is stored as the text "true" or "false", not 0 or 1; the finders turn it
            // back with Boolean.parseBoolean, which gives false for any other text, including
            // null.
            values.put("is_default_family", family.isDefaultFamily() ? "true" : "false");
            values.put("family_nickname", family.getFamilyNickname());

            // SQLiteDatabase.insert returns -1 on failure, such as a second row for an existing
            // user_id and family_id pair, and then count stays 0.
            if (database.insert("user_family", null, values) > 0) {
                count++;
            }

            if (count > 0) {
                database.setTransactionSuccessful();
            } else {
                // Returning here skips setTransactionSuccessful, so the finally block ends the
                // transaction as a rollback.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // This runs on every path, including the early returns, so each beginTransaction is
            // matched by an endTransaction.
            database.endTransaction();
        }
        return true;
    }

    /**
     * 插入List
     */
    public boolean insertAll(List<GroupMember> groups) {

        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        database.beginTransaction();
        int count = 0;
        try {
            for (GroupMember gm : groups) {

                ContentValues values = new ContentValues();
                values.put("user_id", gm.getUserId());
                values.put("family_id", gm.getFamilyId());
                values.put("role_id", gm.getRoleId());
                values.put("is_default_family", gm.isDefaultFamily() ? "true" : "false");
                values.put("family_nickname", gm.getFamilyNickname());

                // A failed insert is left out of count but does not stop the loop; an exception
                // instead jumps past setTransactionSuccessful and rolls back every row of the
                // batch.
                if (database.insert("user_family", null, values) > 0) {
                    count++;
                }
            }
            // rows that were inserted are committed even if some failed
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // Example: three members where one repeats an existing pair give count 2, so the method
        // returns false even though two rows were committed. An empty list gives 0 == 0 and
        // returns true.
        return count == groups.size();
    }

    /**
     * 修改
     */
    public boolean update(GroupMember family) {

        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        database.beginTransaction();
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("role_id", family.getRoleId());
            values.put("is_default_family", family.isDefaultFamily() ? "true" : "false");
            values.put("family_nickname", family.getFamilyNickname());

            // Rows are matched on the user_id and family_id pair, and only the role, default flag
            // and nickname are rewritten; the key columns stay as they are.
            count = database.update("user_family", values, "user_id = ? AND family_id = ?", new String[]{family.getUserId(), family.getFamilyId()});
            if (count > 0) {
                database.setTransactionSuccessful();
            } else {
                // No matching pair gives count 0, so the method returns false and the empty
                // transaction is rolled back.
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
     * delete
     */
    public boolean delete(GroupMember family) {

        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        database.beginTransaction();
        int count = 0;
        try {
            // Removes the row for the pair; because of the UNIQUE constraint, count is at most 1.
            count = database.delete("user_family", "user_id = ? AND family_id = ?", new String[]{family.getUserId(), family.getFamilyId()});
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
    public boolean save(GroupMember gm) {
        // Arguments go family first and user second, matching the findByUserAndFamily signature.
        // An existing pair is updated in place; otherwise a new row is inserted.
        GroupMember gid = findByUserAndFamily(gm.getFamilyId(), gm.getUserId());
        if (gid != null) {
            update(gm);
        } else {
            insert(gm);
        }
        return true;
    }

    /**
     * deleteByUserId
     *
     * @param user_id 用户id
     */
    public boolean deleteByUserId(String user_id) {

        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        database.beginTransaction();
        int count = 0;
        try {
            // Removes every family membership of the user, and returns false when the user had
            // none.
            count = database.delete("user_family", "user_id = ? ", new String[]{user_id});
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
     * deleteByFamilyId
     *
     * @param family_id 家庭id
     */
    public boolean deleteByFamilyId(String family_id) {

        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        database.beginTransaction();
        int count = 0;
        try {
            // Removes every member row of the family, and returns false when it had none.
            count = database.delete("user_family", "family_id = ? ", new String[]{family_id});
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
     * Has the same effect as delete but takes the ids directly, family first; it returns false
     * when the pair is absent.
     */
    public boolean deleteByFamilyAndUser(String family_id, String user_id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        database.beginTransaction();
        int count = 0;
        try {
            count = database.delete("user_family", "family_id = ? AND user_id = ?", new String[]{family_id, user_id});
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
     * findByUserId
     */
    public List<GroupMember> findByUserId(String userId) {
        List<GroupMember> result = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        try {
            cursor = database.rawQuery(selectByUserId, new String[]{userId});
            // Any exception while reading is printed, and the rows gathered so far are returned,
            // so an error gives a partial or empty list instead of a throw.
            while (cursor.moveToNext()) {
                GroupMember family = new GroupMember();
                family.setUserId(cursor.getString(0));
                family.setFamilyId(cursor.getString(1));
                family.setRoleId(cursor.getString(2));
                family.setDefaultFamily(Boolean.parseBoolean(cursor.getString(3)));
                family.setFamilyNickname(cursor.getString(4));
                result.add(family);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * findByFamilyId
     */
    public List<GroupMember> findByFamilyId(String familyId) {
        List<GroupMember> result = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        try {
            // Lists every member of the family, each built the same way as in findByUserId.
            cursor = database.rawQuery(selectByFamilyId, new String[]{familyId});
            while (cursor.moveToNext()) {
                GroupMember family = new GroupMember();
                family.setUserId(cursor.getString(0));
                family.setFamilyId(cursor.getString(1));
                family.setRoleId(cursor.getString(2));
                family.setDefaultFamily(Boolean.parseBoolean(cursor.getString(3)));
                family.setFamilyNickname(cursor.getString(4));
                result.add(family);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * findByUserAndFamily
     */
    public GroupMember findByUserAndFamily(String familyId, String userId) {
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        try {
            cursor = database.rawQuery(selectByFamilyAndUser, new String[]{familyId, userId});
            // Because the pair is unique, at most one row can match, so only the first is read; no
            // row or an exception gives null.
            if (cursor.moveToNext()) {
                GroupMember family = new GroupMember();
                family.setUserId(cursor.getString(0));
                family.setFamilyId(cursor.getString(1));
                family.setRoleId(cursor.getString(2));
                family.setDefaultFamily(Boolean.parseBoolean(cursor.getString(3)));
                family.setFamilyNickname(cursor.getString(4));
                return family;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally also covers the early return of the found member.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected String getCreateSql() {
        StringBuilder sql = new StringBuilder();
        // This column order sets the indexes 0 to 4 that the finders read, so adding a column
        // anywhere but the end would shift them.
        sql.append("'user_id' TEXT NOT NULL,")
                .append("'family_id' TEXT NOT NULL,")
                .append("'role_id' TEXT,")
                .append("'is_default_family' BOOLEAN NOT NULL,")
                .append("'family_nickname' TEXT,")
                .append("UNIQUE ('user_id','family_id')");

        return String.format("CREATE TABLE '%s'(%s)", "user_family", sql.toString());
    }

    @Override
    protected String getTableName() {
        // Must stay equal to the literal table name used in every statement of this class.
        return "user_family";
    }
}
