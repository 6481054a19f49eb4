/*
 * Keeps the most recent notice of type 400001 or 400002 in its own preferences file as a type and
 * content pair.
 */
package com.welvaza.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.notice.model.FlashBoxNotice;

/**
 * 暖心服务存储类
 */
public class FlashBoxStore {
	private static FlashBoxStore instance;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public FlashBoxStore(Context context) {
		prefs = context.getSharedPreferences("flash_box_service_start", context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static FlashBoxStore getInstance() {
		if (instance == null) {
			instance = new FlashBoxStore(UHomeApp.getAppContext());
		}
		return instance;
	}

	public boolean saveFlashBox(FlashBoxNotice notice) {
		// Other types are not stored and give false; the previous pair stays.
		if ("400001".equals(notice.type) || "400002".equals(notice.type)) {
			editor.putString("type", notice.type).commit();
			editor.putString("content", notice.content).commit();
			return true;
		}
		return false;
	}

	public String getType() {
		// 400000 is returned when nothing has been saved or after clear.
		return prefs.getString("type", "400000");
	}

	public String getContent() {
		return prefs.getString("content", "");
	}

	public void clear() {
		// Removes every key in the file, type and content alike.
		editor.clear();
		editor.commit();
	}

}
