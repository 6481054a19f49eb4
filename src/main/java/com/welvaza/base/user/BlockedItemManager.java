/*
 * Keeps the blocked entries as one growing string in a private preferences file, through a
 * singleton built on the application context. addBlockedItem appends to the string that
 * getBlockedItems reads, and setBlockedItems replaces the whole string. getBlocked is the same
 * read.
 */
package com.welvaza.base.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.raltero.uhome.UHomeApp;

/**
 * Keeps the posts the user marked as not interesting, as one string of "objType/objId," entries,
 * so that lists leave them out.
 */
public class BlockedItemManager {
	private static BlockedItemManager instance;
	private final SharedPreferences prefs;

	public static synchronized BlockedItemManager getInstance() {
		if (instance == null) {
			instance = new BlockedItemManager(UHomeApp.getAppContext());
		}
		return instance;
	}

	private BlockedItemManager(Context context) {
		prefs = context.getSharedPreferences("uhome_blocked_items", Context.MODE_PRIVATE);
	}

	public String getBlockedItems() {
		// When nothing was ever stored, the string is empty.
		return prefs.getString("blocked_items", "");
	}

	public String getBlocked() {
		return getBlockedItems();
	}

	public void setBlockedItems(String items) {
		prefs.edit().putString("blocked_items", items).commit();
	}

	public void addBlockedItem(String objType, String objId) {
		String items = getBlockedItems();
		// Each entry ends with a comma: adding type post with id 12 to "a/1," gives
		// "a/1,post/12,". Duplicates are not checked, so blocking the same post twice stores it
		// twice.
		setBlockedItems((TextUtils.isEmpty(items) ? "" : items) + objType + "/" + objId + ",");
	}
}
