/*
 * The red point state is two entries per user: codes, a JSON object from resource code to count,
 * and marks, a set of menu settingsIds. Every change reads both, edits copies and writes both back
 * through save while holding the instance lock, so the two entries stay consistent. handleNotice
 * adds, clearResCode removes, and reprocessStoredCodes rebuilds the marks from the codes after the
 * menu table changes. applyTo and applyReadFlags then copy isMarked onto the menu items for
 * display.
 */
package com.welvaza.base.notice.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.raltero.uhome.UHomeApp;

import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.home.model.MenuSection;
import com.welvaza.base.module.home.model.MenuWidget;
import com.welvaza.base.notice.db.MenuDao;
import com.welvaza.base.notice.model.FlashBoxNotice;
import com.welvaza.base.notice.type.NoticeType;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小红点管理: the red points of the signed-in user, kept across launches. A push notice raises
 * the resource codes of its type (NoticeType, e.g. RES_MESSAGE); each code marks the menu items
 * that carry it and every item above them in the menu tree (MenuDao's tree ids), by settingsId.
 * A key is marked when it is a raised code or a marked settingsId. Clearing an item's settingsId
 * clears its own code and the marks that no raised code holds any more.
 */
public class RedPointManager {
    private static RedPointManager instance;
    /**
     * One preferences file serves all users; every key is prefixed with the user's id through
     * user().
     */
    private final SharedPreferences prefs;

    private RedPointManager(Context context) {
        prefs = context.getSharedPreferences("red_point", Context.MODE_PRIVATE);
    }

    public static synchronized RedPointManager getInstance() {
        if (instance == null) {
            instance = new RedPointManager(UHomeApp.getAppContext());
        }
        return instance;
    }

    /**
     * Raises the codes of the notice's type, each counted once more; type 100700 also raises the
     * code of its item (RES_PROPERTY_SERVICE + refId). Returns whether the notice raised any.
     */
    public synchronized boolean handleNotice(FlashBoxNotice notice, String actionType) {
        // With no notice, or a type that has no resources, nothing is raised and nothing is
        // stored.
        if (notice == null || TextUtils.isEmpty(NoticeType.getResourcesByKey(notice.type))) {
            return false;
        }
        ArrayList<String> raised = new ArrayList<String>();
        // The resources string is comma separated: "A,B" raises A and B.
        for (String code : NoticeType.getResourcesByKey(notice.type).split(",")) {
            raised.add(code);
        }
        if ("100700".equals(notice.type) && !TextUtils.isEmpty(notice.refId)) {
            // Type 100700 with refId 7 adds RES_PROPERTY_SERVICE7, which getPropertyCount counts
            // because the code starts with RES_PROPERTY.
            raised.add("RES_PROPERTY_SERVICE" + notice.refId);
        }
        JSONObject codes = codes();
        Set<String> marks = marks();
        try {
            for (String code : raised) {
                // optInt gives 0 for a new code, so the first raise stores 1 and a repeat stores
                // 2.
                codes.put(code, codes.optInt(code) + 1);
                // Marks only grow here. Items that are not yet in the menu table are marked later
                // by reprocessStoredCodes.
                marks.addAll(treeIds(code));
            }
        } catch (JSONException e) {
            // On a JSON error nothing is saved, so a half-applied notice leaves no trace.
            return false;
        }
        save(codes, marks);
        return true;
    }

    /** Whether key (a resource code or a menu item's settingsId) shows a red point. */
    public synchronized boolean isMarked(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return codes().has(key) || marks().contains(key);
    }

    /**
     * Clears the red point of key: the code key, or the menu item key with its own code. Items
     * above it stay marked while another raised code holds them.
     */
    public synchronized void clearResCode(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        JSONObject codes = codes();
        Set<String> marks = marks();
        // When the key is not a code, removing it leaves the codes unchanged.
        codes.remove(key);
        // The key is also tried as a settingsId, so clearing an item also drops the code it
        // carries.
        MenuItem item = MenuDao.getInstance().findMenu(key);
        if (item != null && !TextUtils.isEmpty(item.resCode)) {
            codes.remove(item.resCode);
        }
        marks.remove(key);
        // Marks are cut back to the tree ids of the codes still raised, and retainAll never adds
        // any. For example, with code A on path "1,5" and code B on "1,6", clearing item 5 (code
        // A) leaves marks 1 and 6.
        marks.retainAll(treeIds(codes));
        save(codes, marks);
    }

    public synchronized void clearResCodes(String[] keys) {
        for (String key : keys) {
            clearResCode(key);
        }
    }

    /**
     * This method takes no lock itself; clearResCodes and clearResCode take it.
     */
    public void clear(String[] keys) {
        clearResCodes(keys);
    }

    /** Marks the menu items anew from the raised codes, as after the menus were stored again. */
    public synchronized void reprocessStoredCodes() {
        JSONObject codes = codes();
        // Marks are replaced rather than merged, so ids that no raised code reaches any more are
        // dropped.
        save(codes, treeIds(codes));
    }

    public void reload() {
        reprocessStoredCodes();
    }

    /** Sets each item's hasNotice from its red point; returns the same sections. */
    public ArrayList<MenuSection> applyReadFlags(ArrayList<MenuSection> sections) {
        if (sections != null) {
            for (MenuSection section : sections) {
                for (MenuWidget widget : section.widgets) {
                    applyTo(widget.items);
                }
            }
        }
        return sections;
    }

    /** Sets each item's hasNotice from its red point; returns the same list. */
    public ArrayList<MenuItem> applyTo(ArrayList<MenuItem> items) {
        if (items != null) {
            for (MenuItem item : items) {
                // hasNotice is a string flag: "1" when marked, "0" when not. Each isMarked call
                // reads the preferences again.
                item.hasNotice = isMarked(item.settingsId) ? "1" : "0";
            }
        }
        return items;
    }

    /** The number of property notices (codes RES_PROPERTY...) raised and not yet cleared. */
    public synchronized int getPropertyCount() {
        JSONObject codes = codes();
        int count = 0;
        // Counts are summed, not codes: RES_PROPERTY_SERVICE7 raised twice and RES_PROPERTY raised
        // once give 3.
        for (Iterator<String> keys = codes.keys(); keys.hasNext(); ) {
            String code = keys.next();
            if (code.startsWith("RES_PROPERTY")) {
                count += codes.optInt(code);
            }
        }
        return count;
    }

    /** The title of the latest property notice, "" when it was read. */
    public String getPropertyNoticeData() {
        // Stored per user, and "" when it was never set.
        return prefs.getString(user() + "property_notice", "");
    }

    public void setPropertyNoticeData(String title) {
        prefs.edit().putString(user() + "property_notice", title).commit();
    }

    private String user() {
        // Every stored key starts with this id, so the red points of different users stay apart.
        return UserManager.getInstance().getUserInfo().userId;
    }

    private JSONObject codes() {
        try {
            // Unreadable stored JSON counts as no codes rather than causing a failure.
            return new JSONObject(prefs.getString(user() + "codes", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private Set<String> marks() {
        return new HashSet<String>(prefs.getStringSet(user() + "marks", new HashSet<String>()));
    }

    private void save(JSONObject codes, Set<String> marks) {
        // Both entries go in one commit, written synchronously before the caller's lock is
        // released.
        prefs.edit().putString(user() + "codes", codes.toString())
                .putStringSet(user() + "marks", marks).commit();
    }

    private Set<String> treeIds(JSONObject codes) {
        Set<String> ids = new HashSet<String>();
        for (Iterator<String> keys = codes.keys(); keys.hasNext(); ) {
            // The result is the union of the tree ids of every raised code.
            ids.addAll(treeIds(keys.next()));
        }
        return ids;
    }

    /** The settingsIds of the items that carry code and of every item above them. */
    private Set<String> treeIds(String code) {
        Set<String> ids = new HashSet<String>();
        for (String path : MenuDao.getInstance().findTreeIdsByResCode(code)) {
            if (path != null) {
                // Path "1,5" gives ids 1 and 5. Empty pieces, such as those from "1,,5" or a
                // trailing comma, are skipped.
                for (String id : path.split(",")) {
                    if (!TextUtils.isEmpty(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return ids;
    }
}
