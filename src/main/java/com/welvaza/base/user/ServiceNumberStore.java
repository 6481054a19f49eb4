/*
 * Caches the property service number JSON per user and community. The preferences file is named
 * from the community id when the singleton is built. The key inside it is rebuilt from the current
 * user and community on every call.
 */
package com.welvaza.base.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.raltero.framework.application.BaseApplication;

import com.welvaza.base.module.propertyservicenumber.model.ServiceNumber;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业服务号码存储类
 */
public class ServiceNumberStore {
	private static ServiceNumberStore instance;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private ServiceNumberStore(Context context) {
		prefs = context.getSharedPreferences("service_number_" + UserManager.getInstance().getUserInfo().communityId,
				context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static ServiceNumberStore getInstance() {
		if (instance == null) {
			instance = new ServiceNumberStore(BaseApplication.getContext());
		}
		return instance;
	}

	public void saveServiceNumbers(String serviceNumbers) {
		String key = UserManager.getInstance().getUserInfo().userId + "_" + UserManager.getInstance().getUserInfo().communityId;
		if (!TextUtils.isEmpty(serviceNumbers)) {
			editor.putString(key, serviceNumbers).commit();
		} else {
			// An empty or null string is stored as an empty JSON object, so reading it back parses
			// instead of failing.
			editor.putString(key, "{}").commit();
		}

	}

	public ServiceNumber getServiceNumbers() {
		String key = UserManager.getInstance().getUserInfo().userId + "_" + UserManager.getInstance().getUserInfo().communityId;
		ServiceNumber serviceNumber = null;
		try {
			// Returns null only when the stored text is not valid JSON; a missing key parses the
			// default empty object.
			serviceNumber = ServiceNumber.fromJson(new JSONObject(prefs.getString(key, "{}")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return serviceNumber;
	}
}
