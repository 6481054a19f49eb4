/*
 * Caches elevator data in a SharedPreferences file per user and community: keyU as a string and
 * the elevatorGroup array as its JSON text. saveElevatorGroup stores both values. getElevatorGroup
 * rebuilds an ElevatorGroup by parsing the array text back through ElevatorInfo.fromJson.
 * getInstance makes a new store on every call, so reads and writes use the current user's file.
 */
package com.welvaza.hardware.module.access.store;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.module.access.model.ElevatorGroup;
import com.welvaza.hardware.module.access.model.ElevatorGroup.ElevatorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class ElevatorStore {
    private static ElevatorStore instance;

    private SharedPreferences prefs;

    private ElevatorStore() {
        UserInfo account = UserManager.getInstance().getUserInfo();
        prefs = UHomeApp.getAppContext().getSharedPreferences("elevator_info_" + account.userId + "" + account.communityId,
            Context.MODE_PRIVATE);
    }

    public synchronized static ElevatorStore getInstance() {
        instance = new ElevatorStore();
        return instance;
    }

    public ElevatorGroup getElevatorGroup() {
        ElevatorGroup group = new ElevatorGroup();
        group.setKeyU(getKeyU());
        group.setElevators(getElevatorList());
        return group;
    }


    // 查找key
    private String getKeyU() {
        return prefs.getString("elevator_KEYU", "");
    }

    // 查找可用电梯
    public List<ElevatorInfo> getElevatorList() {
        List<ElevatorGroup.ElevatorInfo> elevatorList = new ArrayList<ElevatorGroup.ElevatorInfo>();
        String elevatorIds = prefs.getString("elevator_ids", "");
        try {
            // Before anything is saved the text is "", which new JSONArray rejects; the exception
            // is caught and an empty list is returned. Entries that are not objects come back as
            // null elements.
            JSONArray jsonArray = new JSONArray(elevatorIds);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    elevatorList.add(ElevatorGroup.ElevatorInfo.fromJson(jsonArray.optJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return elevatorList;
    }

    /**
     * 缓存用户电梯信息
     * @param jsonArr jsonArr
     */
    public void saveElevatorGroup(String keyU, String jsonArr) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("elevator_KEYU", keyU);
        editor.putString("elevator_ids", jsonArr);
        // Both keys go in one synchronous commit, so keyU and the elevator list are stored
        // together.
        editor.commit();
    }
}
