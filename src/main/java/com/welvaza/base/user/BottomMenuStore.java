/*
 * Persists the bottom tab menu for the current user in the bottom_menu preferences file, prefixing
 * every key with the user id. saveMenus stores the whole menu JSON string and, for each item with
 * one of six known tab actions, its menuSid and settingsId under per-action keys. getMenus parses
 * the JSON back and stores those ids again. Per-tab menu arrays and other values go under the user
 * id plus a caller-chosen key.
 */
package com.welvaza.base.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.raltero.framework.application.BaseApplication;
import cn.weldabex.lib.log.Logger;

import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.home.model.MenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 底部菜单存储类
 */
public class BottomMenuStore {
	private static BottomMenuStore instance;
	/**
	 * Read once when the singleton is built and reused for every key, so all keys carry the user
	 * id of that moment.
	 */
	private UserInfo userInfo = UserManager.getInstance().getUserInfo();
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private BottomMenuStore(Context context) {
		prefs = context.getSharedPreferences("bottom_menu", context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static BottomMenuStore getInstance() {
		if (instance == null) {
			instance = new BottomMenuStore(BaseApplication.getContext());
		}
		return instance;
	}

	/**
	 * 存储底部tab信息
	 */
	public void saveMenus(String menuString, ArrayList<MenuItem> itemArrayList) {
		// Example: user id u1 gives the key u1bottom_menu.
		editor.putString(userInfo.userId + "bottom_menu", menuString).commit();
		for (int i = 0; i < itemArrayList.size(); i++) {
			saveMenuItem(itemArrayList.get(i));
		}
	}

	/**
	 * 获取底部tab信息
	 */
	public ArrayList<MenuItem> getMenus() {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		try {
			// When nothing is stored, the empty default cannot be parsed as an array; the
			// JSONException is caught and the empty list returned.
			JSONArray jsonarray = new JSONArray(prefs.getString(userInfo.userId + "bottom_menu", ""));
			if (jsonarray == null || jsonarray.length() <= 0) {
				return list;
			}
			for (int i = 0; i < jsonarray.length(); i++) {
				MenuItem item = MenuItem.fromJson(jsonarray.optJSONObject(i));
				// Reading also re-saves each item's ids, keeping the per-tab keys in line with the
				// stored menu.
				saveMenuItem(item);
				list.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 存储TabItem信息
	 */
	public void saveMenuItem(MenuItem item) {
		if (item == null) {
			return;
		}
		if (TextUtils.isEmpty(item.action)) {
			return;
		}
		// Only these six actions get per-tab keys; getTabMenuSid and getTabSettingsId accept the
		// same six and return an empty string for any other.
		if ("TAB_SHARE".equals(item.action) || "TAB_SERVICE".equals(item.action)
				|| "TAB_DOOR".equals(item.action) || "TAB_MESSAGE".equals(item.action)
				|| "TAB_ME".equals(item.action) || "TAB_UGC".equals(item.action)) {
			// Example: user u1 and action TAB_ME give keys u1TAB_ME_menuSid and
			// u1TAB_ME_settingsId.
			editor.putString(userInfo.userId + item.action + "_menuSid", item.menuSid).commit();
			editor.putString(userInfo.userId + item.action + "_settingsId", item.settingsId)
					.commit();
		}
	}

	/**
	 * 存储tab menu
	 * 
	 * @param tabSid menuSid
	 * @param menuString menu信息
	 */
	public void saveTabMenu(String tabSid, JSONArray menuString) {
		Logger.debug("saveTabMenu menuSid = " + tabSid);
		// A null array or empty tab id writes nothing; the array is kept as its JSON text under
		// user id plus tabSid, which getTabMenuString reads back.
		if (menuString != null && !TextUtils.isEmpty(tabSid)) {
			editor.putString(userInfo.userId + tabSid, menuString.toString()).commit();
		}
	}

	/**
	 * 获取tab menuSid
	 */
	public String getTabMenuSid(String tabKey) {
		if (TextUtils.isEmpty(tabKey)) {
			return "";
		}
		if ("TAB_SHARE".equals(tabKey) || "TAB_SERVICE".equals(tabKey)
				|| "TAB_DOOR".equals(tabKey) || "TAB_MESSAGE".equals(tabKey)
				|| "TAB_ME".equals(tabKey) || "TAB_UGC".equals(tabKey)) {
			return prefs.getString(userInfo.userId + tabKey + "_menuSid", "");
		}
		return "";
	}

	/**
	 * 获取tab settingsId
	 */
	public String getTabSettingsId(String tabKey) {
		if (TextUtils.isEmpty(tabKey)) {
			return "";
		}
		if ("TAB_SHARE".equals(tabKey) || "TAB_SERVICE".equals(tabKey)
				|| "TAB_DOOR".equals(tabKey) || "TAB_MESSAGE".equals(tabKey)
				|| "TAB_ME".equals(tabKey) || "TAB_UGC".equals(tabKey)) {
			return prefs.getString(userInfo.userId + tabKey + "_settingsId", "");
		}
		return "";
	}

	/**
	 * 获取menu数据
	 */
	public String getTabMenuString(String menuKey) {
		return prefs.getString(userInfo.userId + menuKey, "");
	}

	public String getTabMenuStringAlt(String menuKey) {
		return prefs.getString(userInfo.userId + menuKey, "");
	}

	public void saveValue(String key, String value) {
		// A null or empty key or value is dropped without a write.
		if (value == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		editor.putString(userInfo.userId + key, value).commit();
	}
}
