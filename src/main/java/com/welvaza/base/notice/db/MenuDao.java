/*
 * Data access for the menu table. The base dao maps rows through fromCursor and toContentValues.
 * insertMenu stores an item with replace on conflict, and the finders look items up by
 * settings_id, parent_menu_sid or res_code. RedPointManager uses findMenu and findTreeIdsByResCode
 * to spread a raised code over the items above it.
 */
package com.welvaza.base.notice.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.raltero.framework.db.BaseDao;

import com.welvaza.base.db.AppDatabase;
import com.welvaza.base.module.home.model.MenuItem;

import java.util.ArrayList;

/**
 * 菜单dao: every menu item the server sent, one row per settingsId, with its place in the menu
 * tree (parent_path: the settingsIds from the tab down to the item, comma-separated) and the
 * resource code that red points are raised for.
 */
public class MenuDao extends BaseDao<MenuItem> {
    /**
     * Created lazily under the class lock, like the other singletons of this module.
     */
    private static MenuDao instance;

    public static synchronized MenuDao getInstance() {
        if (instance == null) {
            instance = new MenuDao();
        }
        return instance;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        // Each call asks the shared database helper for its writable database.
        return AppDatabase.getHelper().getWritableDatabase();
    }

    @Override
    protected String getTableName() {
        return "menu";
    }

    @Override
    protected MenuItem fromCursor(Cursor cursor) {
        MenuItem item = new MenuItem();
        item.settingsId = getString(cursor, "settings_id");
        item.menuSid = getString(cursor, "menu_sid");
        item.parentMenuSid = getString(cursor, "parent_menu_sid");
        item.parentPath = getString(cursor, "parent_path");
        item.resCode = getString(cursor, "res_code");
        item.serviceName = getString(cursor, "service_name");
        item.action = getString(cursor, "action");
        return item;
    }

    @Override
    protected ContentValues toContentValues(MenuItem item) {
        ContentValues values = new ContentValues();
        // Every column is written, null values included, so a replaced row takes all its values
        // from the new item.
        values.put("settings_id", item.settingsId);
        values.put("menu_sid", item.menuSid);
        values.put("parent_menu_sid", item.parentMenuSid);
        values.put("parent_path", item.parentPath);
        values.put("res_code", item.resCode);
        values.put("service_name", item.serviceName);
        values.put("action", item.action);
        return values;
    }

    /**
     * 保存菜单: a menu item stored again (the menus are fetched anew) replaces its earlier row.
     */
    public long insertMenu(MenuItem item) {
        // insertWithOnConflict returns the new row id, or -1 when the insert fails.
        return getDatabase().insertWithOnConflict(getTableName(), null, getContentValues(item),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The number of stored items under the menu menuSid. */
    public int countByParentMenuSid(String menuSid) {
        // String.valueOf turns a null menuSid into the text "null", which then matches only a row
        // holding that literal text.
        return count("parent_menu_sid=?", new String[] {String.valueOf(menuSid)});
    }

    /**
     * The tree ids of the item settingsId: its stored parent_path (for example "1,5" for item 5
     * under tab 1), or the id alone for an item that is not stored.
     */
    public String findMenuTreeIds(String settingsId) {
        MenuItem item = queryOne("settings_id=?", new String[] {String.valueOf(settingsId)}, null);
        // An item that is not stored, or whose parent_path is null, falls back to the id itself:
        // an unknown id 9 gives "9".
        return item == null || item.parentPath == null ? settingsId : item.parentPath;
    }

    /** The stored item settingsId, or null. */
    public MenuItem findMenu(String settingsId) {
        return queryOne("settings_id=?", new String[] {String.valueOf(settingsId)}, null);
    }

    /** The tree ids (parent_path) of every stored item that has the resource code resCode. */
    public ArrayList<String> findTreeIdsByResCode(String resCode) {
        ArrayList<String> paths = new ArrayList<String>();
        for (MenuItem item : query("res_code=?", new String[] {resCode}, null)) {
            // A null parent_path is added as null; RedPointManager's treeIds skips such entries.
            paths.add(item.parentPath);
        }
        return paths;
    }
}
