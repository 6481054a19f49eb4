/*
 * Keeps the signed-in user as a lazily made, process-wide singleton backed by one
 * SharedPreferences file named "user". Reflection writes and reads UserInfo's public fields to and
 * from that file, each under its own field name, and setUserInfo updates the cached user and the
 * stored one together. The profile JSON, the house list JSON and three community settings live in
 * the same file under their own keys. clear wipes the whole file and resets both cached objects.
 */
package com.welvaza.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;

import com.welvaza.base.common.model.SettingsConfig;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.numeric.model.HouseInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the one signed-in user, for both generations of the app (the old generation's
 * PreferenceStore reads it here), and keeps it across launches: the user's fields, the profile
 * as the server sent it, the houses and the community's settings.
 */
public class UserManager {
    private static UserManager instance;
    private final SharedPreferences prefs;
    private UserInfo userInfo;
    private SettingsConfig settings;

    private UserManager() {
        prefs = UHomeApp.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Loading here means a fresh start finds the user an earlier launch saved, or a blank
        // UserInfo with its default field values if nothing was saved.
        userInfo = load();
    }

    /**
     * Synchronized so two threads asking at once cannot build two instances over the same file.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return userInfo;
    }

    public UserInfo getUser() {
        return userInfo;
    }

    /** Makes the given user the signed-in one and stores it. */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // Every public field, inherited ones included as getFields returns them, is stored
            // under its own name: int fields as ints and every other field cast to String, so
            // UserInfo's public fields must be ints or Strings or the cast throws.
            for (Field field : UserInfo.class.getFields()) {
                if (field.getType() == int.class) {
                    editor.putInt(field.getName(), field.getInt(userInfo));
                } else {
                    editor.putString(field.getName(), (String) field.get(userInfo));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // apply writes in the background, but the cached userInfo is already replaced, so readers
        // see the new user at once.
        editor.apply();
    }

    public void saveUserInfo(UserInfo userInfo) {
        setUserInfo(userInfo);
    }

    public void updateUserInfo(UserInfo userInfo) {
        setUserInfo(userInfo);
    }

    private UserInfo load() {
        UserInfo user = new UserInfo();
        try {
            for (Field field : UserInfo.class.getFields()) {
                if (field.getType() == int.class) {
                    // Each field's current value is the fallback, so a key never saved leaves the
                    // field as UserInfo's constructor set it.
                    field.setInt(user, prefs.getInt(field.getName(), field.getInt(user)));
                } else {
                    field.set(user, prefs.getString(field.getName(), (String) field.get(user)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }

    /** The profile as the server sent it. */
    public void saveUserJson(String json) {
        prefs.edit().putString("user_json", json).apply();
    }

    public String getUserJson() {
        return prefs.getString("user_json", "");
    }

    public String getUserInfoJson() {
        return getUserJson();
    }

    public void saveHouseList(String json) {
        prefs.edit().putString("house_list", json).apply();
    }

    public List<HouseInfo> getHouseList() {
        List<HouseInfo> houses = new ArrayList<HouseInfo>();
        try {
            // A missing list reads as "[]" and gives an empty result; each entry supplies only
            // these six keys, and the opt calls give 0 or empty text for absent ones.
            JSONArray array = new JSONArray(prefs.getString("house_list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                HouseInfo house = new HouseInfo();
                house.houseId = item.optInt("houseId");
                house.houseName = item.optString("houseName");
                house.custId = item.optString("custId");
                house.custType = item.optString("custType");
                house.communityId = item.optString("communityId");
                house.communityName = item.optString("communityName");
                houses.add(house);
            }
        } catch (Exception e) {
            // a list that can't be read counts as none
        }
        return houses;
    }

    /** Makes the given settings the community's and stores them, under keys no UserInfo field has. */
    public void setSettings(SettingsConfig settings) {
        this.settings = settings;
        prefs.edit().putString("settings.useBlackList", settings.useBlackList)
                .putString("settings.selfApprove", settings.selfApprove)
                .putString("settings.approveType", settings.approveType).apply();
    }

    public void saveSettings(SettingsConfig settings) {
        setSettings(settings);
    }

    public SettingsConfig getSettingsConfig() {
        // Built from storage only when nothing is cached and settings were saved before, with
        // approveType as the marker key; otherwise the cached value or null is returned.
        if (settings == null && prefs.contains("settings.approveType")) {
            settings = new SettingsConfig();
            settings.useBlackList = prefs.getString("settings.useBlackList", "");
            settings.selfApprove = prefs.getString("settings.selfApprove", "");
            settings.approveType = prefs.getString("settings.approveType", "");
        }
        return settings;
    }

    /** Tells the listener of each change to the stored user; the keys are UserInfo's field names. */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /** Forgets the signed-in user. */
    public void clear() {
        // Clearing the whole file also drops the profile JSON, the house list and the settings
        // keys, not only the user's fields.
        prefs.edit().clear().apply();
        userInfo = new UserInfo();
        settings = null;
    }
}
