/*
 * Stores share details and a separate share record string in the share_record_info preferences
 * file.
 */
package com.welvaza.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.module.share.ShareInfo;

public class ShareRecordStore {

	private static ShareRecordStore instance;
	/**
	 * One ShareInfo object reused by every getShareInfo call, so earlier returned references see
	 * the refreshed fields.
	 */
	private ShareInfo obShareInfo;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public ShareRecordStore(Context context) {
		prefs = context.getSharedPreferences("share_record_info", context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static ShareRecordStore getInstance() {
		if (instance == null) {
			instance = new ShareRecordStore(UHomeApp.getAppContext());
		}
		return instance;
	}

	/**
	 * 保存分享信息
	 */
	public boolean saveShareInfo(ShareInfo shareInfo) {
		// Channel, paper id and share code go in one commit, and its result is returned.
		return editor.putString("share_app_share_channel", shareInfo.channel)
				.putString("share_app_paper_id", shareInfo.paperId).putString("share_app_share_code", shareInfo.shareCode)
				.commit();
	}

	/**
	 * 获取分享信息
	 */
	public ShareInfo getShareInfo() {
		if (obShareInfo == null) {
			obShareInfo = new ShareInfo();
		}
		// Missing keys give null fields rather than empty strings.
		obShareInfo.channel = prefs.getString("share_app_share_channel", null);
		obShareInfo.paperId = prefs.getString("share_app_paper_id", null);
		obShareInfo.shareCode = prefs.getString("share_app_share_code", null);
		return obShareInfo;
	}

	public void clearShareInfo() {
		// Removes only the three share info keys; the share record stays.
		editor.remove("share_app_share_channel").remove("share_app_paper_id").remove("share_app_share_code")
				.commit();
	}

	/**
	 * 保存分享记录
	 */
	public void saveShareRecord(String shareInfo) {
		// Overwrites any earlier record; only one is kept.
		editor.putString("act_share_record", shareInfo).commit();
	}

	/**
	 * 获取分享记录
	 */
	public String getShareRecord() {
		// Null when no record has been saved or after clearShareRecord.
		return prefs.getString("act_share_record", null);
	}

	public void clearShareRecord() {
		editor.remove("act_share_record").commit();
	}
}
