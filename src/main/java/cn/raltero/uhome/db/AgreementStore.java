/*
 * A lazily created singleton over the "agreement" SharedPreferences file, opened through the
 * application context on every call, so the instance itself holds no state. Every value is a
 * string written in the background with apply, and a getter returns an empty string for a key
 * never written. Several keys, such as the group buys' first key, the drafts and the caches, have
 * setters only here.
 */
package cn.raltero.uhome.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;

/**
 * What the old generation's lists keep between pages and launches: the paging keys of the group
 * buys and swaps, the date of the rental list's last page, the drafts of the business posts, the
 * appointments' cached answers. A list that starts over clears its keys.
 */
public class AgreementStore {
	private static AgreementStore instance;

	/**
	 * synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized AgreementStore getInstance() {
		if (instance == null) {
			instance = new AgreementStore();
		}
		return instance;
	}

	private static SharedPreferences prefs() {
		return UHomeApp.getAppContext().getSharedPreferences("agreement", Context.MODE_PRIVATE);
	}

	private static void put(String key, String value) {
		// apply writes to disk in the background, while a read right after it already sees the new
		// value in memory.
		prefs().edit().putString(key, value).apply();
	}

	/** The date of the oldest house the rental list has shown. */
	public String getOldDate() {
		// Empty until a date has been stored.
		return prefs().getString("old_date", "");
	}

	public void setOldDate(String date) {
		put("old_date", date);
	}

	public void setDiscountDraftTitle(String title) {
		put("discount_draft_title", title);
	}

	public void setDiscountDraftContent(String content) {
		put("discount_draft_content", content);
	}

	public void setSellerDraftTitle(String title) {
		put("seller_draft_title", title);
	}

	public void setSellerDraftContent(String content) {
		put("seller_draft_content", content);
	}

	public void setGroupBuyFirstKey(String key) {
		put("group_buy_first_key", key);
	}

	/**
	 * Empty until a key has been stored.
	 */
	public String getGroupBuyLastKey() {
		return prefs().getString("group_buy_last_key", "");
	}

	public void setGroupBuyLastKey(String key) {
		put("group_buy_last_key", key);
	}

	/** The oldest and the newest swap the swaps' list has shown. */
	public String getExchangeMinId() {
		return prefs().getString("exchange_min_id", "");
	}

	public String getExchangeMaxId() {
		return prefs().getString("exchange_max_id", "");
	}

	public void setExchangeMinId(String id) {
		put("exchange_min_id", id);
	}

	public void setExchangeMaxId(String id) {
		put("exchange_max_id", id);
	}

	/**
	 * The JSON is stored as given, one answer a key; each call overwrites the last one.
	 */
	public void setAppointmentListCache(String json) {
		put("appointment_list_cache", json);
	}

	public void setAppointmentDetailCache(String json) {
		put("appointment_detail_cache", json);
	}
}
