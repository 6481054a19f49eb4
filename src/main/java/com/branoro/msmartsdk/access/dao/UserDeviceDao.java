/*
 * Records which users are linked to which devices in the SQLite table user_device, with one row
 * per user id and device serial pair, holding the role, the device name and a bind flag stored as
 * text. Each write method opens its own transaction on the writable database and marks it
 * successful only when a row was touched, so anything else is rolled back by endTransaction. The
 * read methods copy columns by position, in the order set by getCreateSql, into Notification
 * objects, and they print rather than throw errors. save combines queryByUserAndSn with update or
 * insert to write a row keyed by the pair.
 */
package com.branoro.msmartsdk.access.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.msmartsdk.access.device.Notification;

import java.util.ArrayList;
import java.util.List;

public class UserDeviceDao extends com.branoro.msmartsdk.access.dao.EntityTable<Notification> {
    /**
     * The table name is fixed when the class loads, and each ? is bound from the query's
     * arguments, so serials and ids are never pasted into the SQL text.
     */
    private static final String selectAll = String.format("SELECT * FROM '%s'", "user_device");
    private static final String selectByUserId = String.format("SELECT * FROM '%s' WHERE user_id = ?", "user_device");
    private static final String selectBySn = String.format("SELECT * FROM '%s' WHERE device_sn = ?", "user_device");
    private static final String selectBySnAndUserId = String.format("SELECT * FROM '%s' WHERE device_sn = ? AND user_id = ?", "user_device");
    private static final String selectBySnAndRoleId = String.format("SELECT * FROM '%s' WHERE device_sn = ? AND role_id = ?", "user_device");

    /**
     * Adds a new link and returns whether a row was written; a second row for an existing user and
     * serial pair is refused.
     */
    public boolean insert(final Notification entity) {
        final SQLiteDatabase writer = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        writer.beginTransaction();
        try {
            final ContentValues values = new ContentValues();
            values.put("user_id", entity.getUserId());
            values.put("device_sn", entity.getDeviceSn());
            values.put("role_id", entity.getRoleId());
            values.put("device_name", entity.getDeviceName());
            // Written as the text "true" or "false"; the readers convert it back with
            // Boolean.parseBoolean, which gives false for any other value.
            values.put("is_bind", entity.isBind() ? "true" : "false");

            // SQLiteDatabase.insert returns -1 when it fails, for example on a UNIQUE (user_id,
            // device_sn) clash, so the > 0 check yields false and the transaction is rolled back.
            if (writer.insert("user_device", null, values) > 0) {
                writer.setTransactionSuccessful();
                return true;
            }

            return false;
        } catch (final Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            writer.endTransaction();
        }
    }

    /**
     * Finds the row by the entity's own user id and serial, so those two columns are rewritten
     * with the values they already hold and only role_id, device_name and is_bind can change.
     */
    public boolean update(final Notification entity) {
        final SQLiteDatabase writer = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        writer.beginTransaction();
        try {
            final ContentValues values = new ContentValues();
            values.put("user_id", entity.getUserId());
            values.put("device_sn", entity.getDeviceSn());
            values.put("role_id", entity.getRoleId());
            values.put("device_name", entity.getDeviceName());
            values.put("is_bind", entity.isBind() ? "true" : "false");

            // When no row has this pair, zero rows are affected, so the method returns false and
            // commits nothing.
            if (writer.update("user_device", values, "user_id = ? AND device_sn = ?", new String[]{
                    entity.getUserId(),
                    entity.getDeviceSn()
            }) > 0) {
                writer.setTransactionSuccessful();
                return true;
            }

            return false;
        } catch (final Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            writer.endTransaction();
        }
    }

    /**
     * The lookup takes the serial first and the user id second, which is the reverse of the column
     * order; an existing pair is updated, and otherwise a new row is inserted.
     */
    public boolean save(final Notification entity) {
        final Notification existing = this.queryByUserAndSn(entity.getDeviceSn(), entity.getUserId());
        if (existing != null) {
            this.update(entity);
        } else {
            this.insert(entity);
        }

        return true;
    }

    /**
     * Removes at most one row, because the user id and serial pair is unique, and returns false
     * when no row matched.
     */
    public boolean delete(final Notification entity) {
        final SQLiteDatabase writer = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        writer.beginTransaction();
        try {
            if (writer.delete("user_device", "user_id = ? AND device_sn = ?", new String[]{
                    entity.getUserId(),
                    entity.getDeviceSn()
            }) > 0) {
                writer.setTransactionSuccessful();
                return true;
            }

            return false;
        } catch (final Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            writer.endTransaction();
        }
    }

    /**
     * Removes the link for every user of the serial; for example, three users sharing one device
     * give three deleted rows and a result of true.
     */
    public boolean deleteBySn(final String sn) {
        final SQLiteDatabase writer = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        writer.beginTransaction();
        try {
            if (writer.delete("user_device", "device_sn = ?", new String[]{
                    sn
            }) > 0) {
                writer.setTransactionSuccessful();
                return true;
            }

            return false;
        } catch (final Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            writer.endTransaction();
        }
    }

    /**
     * Returns an empty list for an empty table; if an exception occurs partway through the cursor,
     * it returns only the rows collected before it.
     */
    public List<Notification> queryAll() {
        final SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        final List<Notification> result = new ArrayList<Notification>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selectAll, null);

            while (cursor.moveToNext()) {
                final Notification item = new Notification();
                // Indexes 0 to 4 follow the column order of the CREATE TABLE statement, which
                // SELECT * returns, so reordering the schema would shift every field here and in
                // the other readers.
                item.setUserId(cursor.getString(0));
                item.setDeviceSn(cursor.getString(1));
                item.setRoleId(cursor.getString(2));
                item.setDeviceName(cursor.getString(3));
                item.setBind(Boolean.parseBoolean(cursor.getString(4)));
                result.add(item);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Gives one item per device linked to the user, and an empty list for an unknown id or a
     * failed query.
     */
    public List<Notification> queryByUserId(final String id) {
        final SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        final List<Notification> result = new ArrayList<Notification>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selectByUserId, new String[]{id});

            while (cursor.moveToNext()) {
                final Notification item = new Notification();
                item.setUserId(cursor.getString(0));
                item.setDeviceSn(cursor.getString(1));
                item.setRoleId(cursor.getString(2));
                item.setDeviceName(cursor.getString(3));
                item.setBind(Boolean.parseBoolean(cursor.getString(4)));
                result.add(item);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public List<Notification> queryBySn(final String sn) {
        final SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        final List<Notification> result = new ArrayList<Notification>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selectBySn, new String[]{sn});

            // Every matching row is read, one per user that shares the serial number.
            while (cursor.moveToNext()) {
                final Notification item = new Notification();
                item.setUserId(cursor.getString(0));
                item.setDeviceSn(cursor.getString(1));
                item.setRoleId(cursor.getString(2));
                item.setDeviceName(cursor.getString(3));
                item.setBind(Boolean.parseBoolean(cursor.getString(4)));
                result.add(item);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * At most one row can match, thanks to UNIQUE (user_id, device_sn); null means there is no
     * link or the query threw.
     */
    public Notification queryByUserAndSn(final String sn, final String userId) {
        final SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        Notification result = null;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selectBySnAndUserId, new String[]{sn, userId});

            if (cursor.moveToNext()) {
                final Notification item = new Notification();
                item.setUserId(cursor.getString(0));
                item.setDeviceSn(cursor.getString(1));
                item.setRoleId(cursor.getString(2));
                item.setDeviceName(cursor.getString(3));
                item.setBind(Boolean.parseBoolean(cursor.getString(4)));
                result = item;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    protected String getTableName() {
        // The SQL strings and write calls above repeat this literal instead of calling the method,
        // so a rename must change them too.
        return "user_device";
    }

    @Override
    protected String getCreateSql() {
        // Builds CREATE TABLE 'user_device'('user_id' TEXT NOT NULL, ..., UNIQUE
        // ('user_id','device_sn')); the UNIQUE pair is what makes insert fail on duplicates and
        // lets update and delete address a single row.
        final StringBuilder sb = new StringBuilder();
        sb.append(String.format("'user_id' TEXT NOT NULL,"));
        sb.append(String.format("'device_sn' TEXT NOT NULL,"));
        sb.append(String.format("'role_id' TEXT NOT NULL,"));
        sb.append(String.format("'device_name' TEXT,"));
        // SQLite gives a BOOLEAN column numeric affinity, but the text "true" or "false" is not a
        // number, so it is stored as text and parseBoolean reads it back unchanged.
        sb.append(String.format("'is_bind' BOOLEAN NOT NULL,"));
        sb.append(String.format("UNIQUE ('user_id','device_sn')"));

        return String.format("CREATE TABLE '%s'(%s)", "user_device", sb.toString());
    }

    /**
     * 获取设备拥有者（role_id 为 1003）
     *
     * @param sn 设备序列号
     * @return 未找到时返回 null
     */
    public Notification queryOwnerBySn(final String sn) {
        // Stays null when no row matches or the query throws, which is how callers learn the
        // device has no owner on record.
        Notification data = null;
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        try {
            // Several users may hold this role for one serial, since only the user and serial pair
            // is unique, and only the first row the query yields is read.
            cursor = database.rawQuery(selectBySnAndRoleId, new String[]{sn, "1003"});
            if (cursor.moveToNext()) {
                data = new Notification();
                data.setUserId(cursor.getString(0));
                data.setDeviceSn(cursor.getString(1));
                data.setRoleId(cursor.getString(2));
                data.setDeviceName(cursor.getString(3));
                data.setBind(Boolean.parseBoolean(cursor.getString(4)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
}
