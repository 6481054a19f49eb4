/*
 * Saves and reads one lottery list string per user, under the user id followed by lottery_list.
 */
package com.welvaza.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.model.UserInfo;

/**
 * 抽奖信息存储类
 */
public class LotteryInfoStore {
	private static LotteryInfoStore instance;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private UserInfo userInfo;

	public LotteryInfoStore(Context context) {
		prefs = context.getSharedPreferences("act_touch_lottery_info", context.MODE_PRIVATE);
		editor = prefs.edit();
		// Captured once at construction and used to prefix both keys for the life of the instance.
		userInfo = UserManager.getInstance().getUserInfo();
	}

	public static LotteryInfoStore getInstance() {
		if (instance == null) {
			instance = new LotteryInfoStore(UHomeApp.getAppContext());
		}
		return instance;
	}

	public void saveLotteryList(String lottery) {
		editor.putString(userInfo.userId + "lottery_list", lottery).commit();
	}

	public String getLotteryList() {
		// Returns an empty string when this user has saved no list.
		return prefs.getString(userInfo.userId + "lottery_list", "");
	}

}
