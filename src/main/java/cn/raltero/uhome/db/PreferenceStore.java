/*
 * A singleton whose flag methods read and write booleans in the "uhome" SharedPreferences, each
 * true until set, so a fresh install counts as a first launch and a first use everywhere.
 * getOwnerInfo keeps no copy: it builds a new OwnerInfo from UserManager's current UserInfo on
 * every call, so a change to the user shows on the next call, and edits to the returned object do
 * not reach the user.
 */
package cn.raltero.uhome.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;
import cn.raltero.uhome.module.owner.model.OwnerInfo;

import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.user.UserManager;

/**
 * The app's stored settings: the first-launch flag, and the signed-in owner, who is the one user
 * that UserManager holds for both generations of the app.
 */
public class PreferenceStore {
	private static PreferenceStore instance;

	public static synchronized PreferenceStore getInstance() {
		if (instance == null) {
			instance = new PreferenceStore();
		}
		return instance;
	}

	private static SharedPreferences prefs() {
		return UHomeApp.getInstance().getSharedPreferences("uhome", Context.MODE_PRIVATE);
	}

	public boolean isFirstLaunch() {
		return prefs().getBoolean("first_launch", true);
	}

	public void setFirstLaunchDone() {
		// Written with apply, so the flag is on disk only a moment later, though reads see it at
		// once.
		prefs().edit().putBoolean("first_launch", false).apply();
	}

	/** Whether the activities' page is used the first time (its guide shows then). */
	public boolean isFirstUse() {
		return prefs().getBoolean("first_use_act", true);
	}

	public void setFirstUse(boolean first) {
		prefs().edit().putBoolean("first_use_act", first).apply();
	}

	/**
	 * The swaps' and the rides' flags work the same way: true until set to false.
	 */
	public boolean isFirstUseExchange() {
		return prefs().getBoolean("first_use_exchange", true);
	}

	public void setFirstUseExchange(boolean first) {
		prefs().edit().putBoolean("first_use_exchange", first).apply();
	}

	public boolean isFirstUseRide() {
		return prefs().getBoolean("first_use_ride", true);
	}

	public void setFirstUseRide(boolean first) {
		prefs().edit().putBoolean("first_use_ride", first).apply();
	}

	/** Whether the parcels' guide is still to be shown (the parcels' page not yet opened). */
	public boolean isFirstUseExpress() {
		return prefs().getBoolean("first_use_express", true);
	}

	public void setFirstUseExpress(boolean first) {
		prefs().edit().putBoolean("first_use_express", first).apply();
	}

	/**
	 * The signed-in owner; an empty, unbound one when nobody is signed in. The owner is bound to
	 * their house, or to their community while no house is bound.
	 */
	public OwnerInfo getOwnerInfo() {
		UserInfo user = UserManager.getInstance().getUserInfo();
		OwnerInfo info = new OwnerInfo();
		info.userId = user.userId;
		info.tel = user.tel;
		info.password = user.password;
		// Signed in means a non-empty id other than "-1"; userId must not be null, or length()
		// throws.
		info.bound = user.userId.length() > 0 && !"-1".equals(user.userId);
		// The user id also fills bindId and id.
		info.bindId = user.userId;
		// Example: houseId 12 gives "12"; a houseId of 0 falls back to the community id.
		info.houseId = user.houseId > 0 ? String.valueOf(user.houseId) : user.communityId;
		info.id = user.userId;
		// name and nickname both take the nickname, and phone repeats tel.
		info.name = user.nickName;
		info.nickname = user.nickName;
		info.icon = user.icon;
		info.avatar = user.headImage;
		info.phone = user.tel;
		info.address = user.address;
		info.introduction = user.introduction;
		return info;
	}
}
