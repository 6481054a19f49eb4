/*
 * Keeps door-record strings in one SharedPreferences entry as JSON of the form
 * {"record_list":[...]}. saveDoorRecord reads the stored text through getDoorData, appends the new
 * string at the end and writes the whole object back. clearDoorData empties the file. Records
 * build up until it is cleared; nothing here trims them.
 */
package com.welvaza.hardware.module.access.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开门记录本地数据
 */
public final class BlueDoorStore {

    /**
     * 蓝牙数据组装
     *
     * @param context Context
     * @param data    data
     * @return -
     */
    public static boolean saveDoorRecord(Context context, String data) {
        // The method returns true in every case, including when the catch block runs.
        boolean result = true;
        try {
            JSONArray array;
            JSONObject object;
            // 首先进行判断，当前的jsonarray里是否存在信息
            String oldJsonStr = getDoorData(context);
            if (TextUtils.isEmpty(oldJsonStr)) {
                array = new JSONArray();
                object = new JSONObject();
                object.putOpt("record_list", array);
            } else {
                object = new JSONObject(oldJsonStr);
                // If the stored text has no "record_list" array, optJSONArray returns null and the
                // following put throws, so nothing is saved.
                array = object.optJSONArray("record_list");
            }
            // 追加到记录列表末尾
            array.put(array.length(), data);
            String abc = object.toString();
            SharedPreferences share = context.getSharedPreferences("blue_door_preferences_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            editor.putString("blue_door_data", abc);
            // commit writes synchronously, so getDoorData sees the new record as soon as this
            // returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取所有的开门记录信息
     *
     * @param context Context
     * @return -
     */
    public static String getDoorData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("blue_door_preferences_name", Context.MODE_PRIVATE);
        return preferences.getString("blue_door_data", "");
    }

    /**
     * 清除所有的数据
     */
    public static void clearDoorData(Context contxt) {
        SharedPreferences sp = contxt.getSharedPreferences("blue_door_preferences_name", Context.MODE_PRIVATE);
        // Clearing removes the key, so getDoorData returns "" afterwards and the next save starts
        // a fresh object.
        sp.edit().clear().commit();
    }

}
