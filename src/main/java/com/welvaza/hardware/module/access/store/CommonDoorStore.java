/*
 * Stores the user's common doors as one '#'-separated string under "commom_door_ids", in a
 * SharedPreferences file named per user and community. Two entry shapes can coexist: saveDoorIds
 * writes whatever strings it is given, which loadDoorList expects in the form "id,name", while
 * saveDoorList writes bare ids. loadDoorList, and getDoorIds and hasDoorList built on it, return
 * only entries that have both an id and a name. getRawDoorIds strips names and returns the ids of
 * both shapes. getInstance builds a new store on every call, so the file always matches the user
 * and community signed in at that moment.
 */
package com.welvaza.hardware.module.access.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.module.access.model.DoorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CommonDoorStore {
    private static CommonDoorStore instance;

    private SharedPreferences prefs;

    private CommonDoorStore() {
        UserInfo account = UserManager.getInstance().getUserInfo();
        // The ids are concatenated with no separator; for example, user 12 in community 345 gives
        // the file "common_door12345". A null user info throws here.
        prefs = UHomeApp.getAppContext().getSharedPreferences("common_door" + account.userId + "" + account.communityId,
            Context.MODE_PRIVATE);
    }

    public synchronized static CommonDoorStore getInstance() {
        instance = new CommonDoorStore();
        return instance;
    }

    /**
     * 保存常用门禁编号
     * @param doorArray -
     * @return -
     */
    public boolean saveDoorIds(ArrayList<String> doorArray) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null or empty list clears the stored string and returns false, so false means nothing
        // was saved, not that the write failed.
        if (doorArray == null || doorArray.size() == 0) {
            editor.putString("commom_door_ids", "");
            editor.commit();
            return false;
        }
        // Example: ["101,Gate A", "102,Lobby"] is stored as "101,Gate A#102,Lobby".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < doorArray.size(); i++) {
            if (sb.length() == 0) {
                sb.append(doorArray.get(i));
            } else {
                sb.append("#" + doorArray.get(i));
            }
        }
        editor.putString("commom_door_ids", sb.toString());
        editor.commit();
        return true;
    }

    /**
     * 加载常用门禁信息
     * @return -
     */
    public List<DoorInfo> loadDoorList() {
        List<DoorInfo> doorList = new ArrayList<DoorInfo>();
        String doorIds = prefs.getString("commom_door_ids", "");
        try {
            if (TextUtils.isEmpty(doorIds)) {
                return doorList;
            } else {
                // With no '#', the whole string is treated as one entry, so a list with a single
                // door still loads.
                if (doorIds.contains("#")) {
                    String[] door = doorIds.split("#");
                    for (int i = 0; i < door.length; i++) {
                        if (door[i].contains(",")) {
                            String[] inner = door[i].split(",");
                            // Entries with no comma, or with an empty id or name, are skipped. A
                            // name containing a comma keeps only its first part: "101,Gate,A"
                            // yields the name "Gate".
                            if (inner.length > 1) {
                                if (!TextUtils.isEmpty(inner[0]) && !TextUtils.isEmpty(inner[1])) {
                                    DoorInfo doorInfo = new DoorInfo();
                                    // A non-numeric id throws NumberFormatException; the catch
                                    // below still returns the doors parsed before it.
                                    doorInfo.doorId = Long.parseLong(inner[0]);
                                    doorInfo.name = inner[1];
                                    doorList.add(doorInfo);
                                }
                            }
                        }
                    }
                } else if (doorIds.contains(",")) {
                    String[] inner = doorIds.split(",");
                    if (inner.length > 1) {
                        if (!TextUtils.isEmpty(inner[0]) && !TextUtils.isEmpty(inner[1])) {
                            DoorInfo doorInfo = new DoorInfo();
                            doorInfo.doorId = Long.parseLong(inner[0]);
                            doorInfo.name = inner[1];
                            doorList.add(doorInfo);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return doorList;
    }

    /**
     * 获取常用门禁编号列表
     * @return -
     */
    public ArrayList<String> getDoorIds() {
        ArrayList<String> doorArray = new ArrayList<String>();

        // Because this goes through loadDoorList, bare-id entries written by saveDoorList don't
        // appear here; getRawDoorIds returns those.
        List<DoorInfo> viewDoorList = loadDoorList();
        for (DoorInfo doorInfo : viewDoorList) {
            doorArray.add(String.valueOf(doorInfo.doorId));
        }
        return doorArray;
    }

    /**
     * 保存常用门禁编号
     * @param doorList -
     */
    public void saveDoorList(ArrayList<DoorInfo> doorList) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuffer doorStr = new StringBuffer();
        // A null list leaves the stored value unchanged, but an empty list writes "" and clears
        // it.
        if (doorList == null) {
            return;
        } else if (doorList.size() == 0) {

        } else {
            String temp = "";
            for (int i = 0; i < doorList.size(); i++) {
                // Only ids are written, so names saved earlier through saveDoorIds are dropped,
                // and loadDoorList will skip these entries.
                temp = String.valueOf(doorList.get(i).doorId);
                if (!TextUtils.isEmpty(temp)) {
                    if (doorStr.length() == 0) {
                        doorStr.append(temp);
                    } else {
                        doorStr.append("#" + temp);
                    }
                }
            }
        }
        editor.putString("commom_door_ids", doorStr.toString());
        // apply writes to disk in the background, unlike commit in saveDoorIds; readers in this
        // process see the new value at once.
        editor.apply();
    }

    /**
     * 读取保存的原始门禁编号，没有保存时返回null
     * @return -
     */
    public ArrayList<String> getRawDoorIds() {
        ArrayList<String> doorIds = new ArrayList<String>();
        String doorString = prefs.getString("commom_door_ids", "");
        if (TextUtils.isEmpty(doorString)) {
            return null;
        } else {
            // An "id,name" entry (a common door chosen in the settings) comes back as its id.
            doorString = doorString.replaceAll(",[^#]*", "");
            // Example: "101,Gate A#102" becomes "101#102" after the replace and yields ["101",
            // "102"]. Callers must handle the null returned when nothing is stored.
            if (doorString.contains("#")) {
                String[] doors = doorString.split("#");
                if (doors.length > 0) {
                    List<String> temp = Arrays.asList(doors);
                    doorIds.addAll(temp);
                }
            } else {
                doorIds.add(doorString);
            }
            return doorIds;
        }
    }

    /**
     * 判断用户有没有保存常用门禁列表
     * @return -
     */
    public boolean hasDoorList() {
        boolean flag = true;
        // True when at least one entry parses as "id,name"; a list saved only through saveDoorList
        // counts as empty here.
        if (loadDoorList().size() == 0) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

}
