package cn.raltero.uhome.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;
import cn.raltero.uhome.module.owner.model.OwnerInfo;

/**
 * The app's stored settings: the first-launch flag and the signed-in owner.
 */
public class PreferenceStore {
	private static PreferenceStore instance;
	private final SharedPreferences prefs;

	private PreferenceStore(Context context) {
		prefs = context.getSharedPreferences("uhome", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceStore getInstance() {
		if (instance == null) {
			instance = new PreferenceStore(UHomeApp.getInstance());
		}
		return instance;
	}

	public boolean isFirstLaunch() {
		return prefs.getBoolean("first_launch", true);
	}

	public void setFirstLaunchDone() {
		prefs.edit().putBoolean("first_launch", false).apply();
	}

	/** The signed-in owner; an empty, unbound one when nobody is signed in. */
	public OwnerInfo getOwnerInfo() {
		OwnerInfo info = new OwnerInfo();
		info.userId = prefs.getString("user_id", null);
		info.tel = prefs.getString("tel", null);
		info.password = prefs.getString("password", null);
		info.bound = prefs.getBoolean("bound", false);
		info.bindId = prefs.getString("bind_id", null);
		info.houseId = prefs.getString("house_id", null);
		return info;
	}

	public void setOwnerInfo(OwnerInfo info) {
		prefs.edit().putString("user_id", info.userId).putString("tel", info.tel)
				.putString("password", info.password).putBoolean("bound", info.bound)
				.putString("bind_id", info.bindId).putString("house_id", info.houseId).apply();
	}
}
