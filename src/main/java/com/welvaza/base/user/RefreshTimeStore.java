/*
 * Records, per user and community, the last refresh and scroll times of several lists as strings,
 * plus a few other values, in one preferences file. The file name is fixed when the singleton is
 * created, so clearInstance must be called for the next getInstance to open the file of the user
 * then logged in. Every setter commits at once, and every string getter defaults to an empty
 * string.
 */
package com.welvaza.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;

/**
 * 刷新时间存储类
 */
public class RefreshTimeStore {
	private static RefreshTimeStore instance;
	private Context context;
	private SharedPreferences prefs;

	private RefreshTimeStore(Context context) {
		this.context = context;
		// With no user info both parts stay empty and the file becomes _refresh_time_data, shared
		// by all such cases.
		String user = "";
		String community = "";
		if (UserManager.getInstance().getUserInfo() != null) {
			user = UserManager.getInstance().getUserInfo().userId;
			// Example: user u1 in community c9 gives the file name u1_c9_refresh_time_data.
			community = "_" + UserManager.getInstance().getUserInfo().communityId;
		}
		prefs = context
				.getSharedPreferences(user + community + "_refresh_time_data", context.MODE_PRIVATE);
	}

	public static RefreshTimeStore getInstance() {
		if (instance == null) {
			instance = new RefreshTimeStore(UHomeApp.getAppContext());
		}
		return instance;
	}

	// contact记录时间
	public void setContactLastRefresh(String refreshtime) {
		// The key text must stay exactly as written, since getContactLastRefresh reads the same
		// string.
		prefs.edit().putString("contact_last_reflesh_issuetime", refreshtime).commit();
	}

	public String getContactLastRefresh() {
		// An empty string means no contact refresh has been recorded for this user and community.
		return prefs.getString("contact_last_reflesh_issuetime", "");
	}

	// new_conven记录时间
	public void setNewConvenLastRefresh(String refreshtime) {
		prefs.edit().putString("new_conven_last_reflesh_issuetime", refreshtime).commit();
	}

	public String getNewConvenLastRefresh() {
		return prefs.getString("new_conven_last_reflesh_issuetime", "");
	}

	public void setNewConvenLastScroll(String scrolltime) {
		// Scroll times sit beside refresh times under separate keys, so writing one never changes
		// the other.
		prefs.edit().putString("new_conven_last_scroll_issuetime", scrolltime).commit();
	}

	public String getNewConvenLastScroll() {
		return prefs.getString("new_conven_last_scroll_issuetime", "");
	}

	// 新开团购记录时间
	public void setNewGroupbuyLastRefresh(String refreshtime) {
		prefs.edit().putString("new_groupbuy_start_last_reflesh_issuetime", refreshtime).commit();
	}

	public String getNewGroupbuyLastRefresh() {
		return prefs.getString("new_groupbuy_start_last_reflesh_issuetime", "");
	}

	public void setNewGroupbuyLastScroll(String refreshtime) {
		prefs.edit().putString("new_groupbuy_start_last_scroll_issuetime", refreshtime).commit();
	}

	public String getNewGroupbuyLastScroll() {
		return prefs.getString("new_groupbuy_start_last_scroll_issuetime", "");
	}

	// 所有订单记录时间
	public void setAllOrdersLastRefresh(String refreshtime) {
		prefs.edit().putString("all_orders_last_reflesh_issuetime", refreshtime).commit();
	}

	public String getAllOrdersLastRefresh() {
		return prefs.getString("all_orders_last_reflesh_issuetime", "");
	}

	public void setAllOrdersLastScroll(String refreshtime) {
		prefs.edit().putString("all_orders_last_scroll_issuetime", refreshtime).commit();
	}

	public String getAllOrdersLastScroll() {
		return prefs.getString("all_orders_last_scroll_issuetime", "");
	}

	// house 下拉
	public void setHouseLastScroll(String scrolltime) {
		// House lists keep only a scroll time here.
		prefs.edit().putString("house_last_scroll_issuetime", scrolltime).commit();
	}

	public String getHouseLastScroll() {
		return prefs.getString("house_last_scroll_issuetime", "");
	}

	// routelist 记录上次刷新时间
	public void setRouteLastRefresh(String refreshtime) {
		prefs.edit().putString("route_last_reflesh_issuetime", refreshtime).commit();
	}

	public String getRouteLastRefresh() {
		return prefs.getString("route_last_reflesh_issuetime", "");
	}

	public void setRouteLastScroll(String scrolltime) {
		prefs.edit().putString("route_last_scroll_issuetime", scrolltime).commit();
	}

	public String getRouteLastScroll() {
		return prefs.getString("route_last_scroll_issuetime", "");
	}

	// 优惠
	public void setDiscountLastRefresh(String refreshtime) {
		// Same pattern as the other lists: one refresh key and one scroll key for discounts.
		prefs.edit().putString("discount_last_reflesh_issuetime", refreshtime).commit();
	}

	public String getDiscountLastRefresh() {
		return prefs.getString("discount_last_reflesh_issuetime", "");
	}

	public void setDiscountLastScroll(String scrolltime) {
		prefs.edit().putString("discount_last_scroll_issuetime", scrolltime).commit();
	}

	public String getDiscountLastScroll() {
		return prefs.getString("discount_last_scroll_issuetime", "");
	}

	// 商家 下拉 记录时间
	public void setSellerLastRefresh(String refreshtime) {
		prefs.edit().putString("seller_last_reflesh_issuetime", refreshtime).commit();
	}

	public String getSellerLastRefresh() {
		return prefs.getString("seller_last_reflesh_issuetime", "");
	}

	public void setSellerLastScroll(String scrolltime) {
		prefs.edit().putString("seller_last_scroll_issuetime", scrolltime).commit();
	}

	public String getSellerLastScroll() {
		return prefs.getString("seller_last_scroll_issuetime", "");
	}

	public void setAgreed() {
		// Writes true under isagree in the same per-user file.
		prefs.edit().putBoolean("isagree", true).commit();
	}
	
	//租房交费信息
	public void setRentDeal(String rentdeal) {
		// Stored as an opaque string; the caller decides its format.
		prefs.edit().putString("rent_deal", rentdeal).commit();
	}
	
	public String getRentDeal() {
		return prefs.getString("rent_deal", "");
	}
	
	public void clearInstance() {
		// Only the static reference is dropped; saved values stay in the old file, and a later
		// getInstance reads the current user and community again.
		instance = null;
	}
}
