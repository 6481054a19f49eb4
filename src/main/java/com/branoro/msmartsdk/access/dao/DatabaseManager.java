/*
 * Keeps one shared SQLite helper and a registry of the app's table objects, keyed by each table
 * class's fully qualified name. `open` registers every table and then creates the helper, which
 * builds all tables on first creation through `OpenHelper.onCreate`. Each getter returns its
 * registered table only after `open` has run, and null before that. `EntityTable` reaches the same
 * database through the package-private `getHelper`.
 */
package com.branoro.msmartsdk.access.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class DatabaseManager {
    /**
     * Created lazily under the class lock in `getInstance`, so every caller shares one registry
     * and helper.
     */
    private static DatabaseManager instance;
    /**
     * Stays null until `open` runs, and its being non-null is what lets the getters return tables;
     * `volatile` lets the unsynchronized getters see the value `open` writes.
     */
    private volatile SQLiteOpenHelper helper;
    /**
     * `Hashtable` is itself synchronized, so readers on other threads can use the getters while
     * `open` fills it.
     */
    private final Map<String, EntityTable> tables = new Hashtable<>();
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    private DatabaseManager() {
    }

    /**
     * Acts only on the first call; later calls with a different name or version change nothing.
     * Being synchronized keeps two threads from both building a helper.
     */
    public synchronized void open(final Context context, final String name, int version) {
        if (helper == null) {
            final DeviceDao deviceTable = new DeviceDao();
            final DeviceTypeDao resultTable = new DeviceTypeDao();
            final AccountDao messageTable = new AccountDao();
            final UserDao userTable = new UserDao();
            final UserDeviceDao deviceTable1 = new UserDeviceDao();
            final UserFriendDao userFriendDao = new UserFriendDao();
            final UserFamilyDao familyAccountTable = new UserFamilyDao();
            final FamilyDao familyDeviceTable = new FamilyDao();
            final FamilyDeviceDao familyDashboardTable = new FamilyDeviceDao();

            // The map must be filled before the database is opened below, because `onCreate` walks
            // this map to create the tables.
            tables.put(DeviceDao.class.getName(), deviceTable);
            tables.put(DeviceTypeDao.class.getName(), resultTable);
            tables.put(AccountDao.class.getName(), messageTable);
            tables.put(UserDao.class.getName(), userTable);
            tables.put(UserDeviceDao.class.getName(), deviceTable1);
            tables.put(UserFriendDao.class.getName(), userFriendDao);
            tables.put(UserFamilyDao.class.getName(), familyAccountTable);
            tables.put(FamilyDao.class.getName(), familyDeviceTable);
            tables.put(FamilyDeviceDao.class.getName(), familyDashboardTable);

            // The application context is passed so the helper does not hold on to a shorter-lived
            // context such as an Activity.
            helper = new OpenHelper(context.getApplicationContext(), name, null, version);
            // Opening the database here makes `onCreate` run inside `open` instead of at the first
            // table access.
            helper.getReadableDatabase();
        }
    }

    /**
     * Returns the registered `DeviceDao`, or null if `open` has not run yet.
     */
    public DeviceDao getConfigTable() {
        if (helper != null) {
            return (DeviceDao) tables.get(DeviceDao.class.getName());
        }

        return null;
    }

    public DeviceTypeDao getResultTable() {
        if (helper != null) {
            return (DeviceTypeDao) tables.get(DeviceTypeDao.class.getName());
        }

        return null;
    }

    public FamilyDao getParserTable() {
        if (helper != null) {
            return (FamilyDao) tables.get(FamilyDao.class.getName());
        }

        return null;
    }

    public FamilyDeviceDao getTaskTable() {
        if (helper != null) {
            return (FamilyDeviceDao) tables.get(FamilyDeviceDao.class.getName());
        }

        return null;
    }

    public AccountDao getMessageTable() {
        if (helper != null) {
            return (AccountDao) tables.get(AccountDao.class.getName());
        }

        return null;
    }

    public UserDao getSessionTable() {
        if (helper != null) {
            return (UserDao) tables.get(UserDao.class.getName());
        }

        return null;
    }

    public UserDeviceDao getDeviceTable() {
        if (helper != null) {
            return (UserDeviceDao) tables.get(UserDeviceDao.class.getName());
        }

        return null;
    }

    public UserFamilyDao getCommandTable() {
        if (helper != null) {
            return (UserFamilyDao) tables.get(UserFamilyDao.class.getName());
        }

        return null;
    }

    public UserFriendDao getAccountTable() {
        if (helper != null) {
            return (UserFriendDao) tables.get(UserFriendDao.class.getName());
        }

        return null;
    }

    /**
     * Returns null before `open`, so `EntityTable` methods must not be called until then.
     */
    SQLiteOpenHelper getHelper() {
        return helper;
    }

    /**
     * Declared as an inner class rather than a static one so that `onCreate` can read the
     * enclosing `tables` map.
     */
    class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is new; every registered table is dropped and
            // created, in whatever order the `Hashtable` iterates.
            Iterator<EntityTable> iterator = tables.values().iterator();
            while (iterator.hasNext()) {
                EntityTable table = iterator.next();
                table.recreate(db);
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {

        }

        /**
         * A version bump leaves the schema and its rows exactly as they were.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * Overridden so that a lower version number does not throw, which `SQLiteOpenHelper`'s
         * default downgrade does.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }
}
