/*
 * Counts repeated failures on one door in three separate categories, network, server and open
 * errors, each kept in its own SharedPreferences file per user and community. Each record method
 * keeps only the last failing door id, a counter and the time its counting window began. A failure
 * on a different door resets the file with count 1; a failure on the same door within an hour adds
 * one. The exceeded checks report whether the given door is the tracked one with a count above 3,
 * meaning its fourth failure or later. getInstance builds a new tracker on each call, so it
 * follows the current user.
 */
package com.welvaza.hardware.module.access.store;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.user.UserManager;

public final class DoorErrorTracker {

    private static DoorErrorTracker instance;

    private SharedPreferences networkErrorPrefs;

    private SharedPreferences serverErrorPrefs;

    private SharedPreferences openErrorPrefs;

    private DoorErrorTracker() {
        UserInfo account = UserManager.getInstance().getUserInfo();
        networkErrorPrefs = UHomeApp.getAppContext().getSharedPreferences("network_door_error" + account.userId
            + account.communityId, Context.MODE_PRIVATE);
        serverErrorPrefs = UHomeApp.getAppContext().getSharedPreferences("server_error_times" + account.userId
            + account.communityId, Context.MODE_PRIVATE);
        openErrorPrefs = UHomeApp.getAppContext().getSharedPreferences("open_error_times" + account.userId
            + account.communityId, Context.MODE_PRIVATE);
    }

    public synchronized static DoorErrorTracker getInstance() {
        instance = new DoorErrorTracker();
        return instance;
    }

    public void recordNetworkError(long doorId) {
        // Ids of 0 or less are ignored; 0 is also the default read back when no door is stored.
        if (doorId <= 0) {
            return;
        }
        long lastErrDoorId = networkErrorPrefs.getLong("error_door_id", 0);
        int lastKey = networkErrorPrefs.getInt("error_number", 1);
        long now = System.currentTimeMillis();
        if (lastErrDoorId == doorId) { // 门禁ID跟上次错误的相等
            long lastErrTime = networkErrorPrefs.getLong("error_time", 0);
            // Example: a first failure at t=0 sets count 1, and failures at 20 and 50 minutes make
            // 2 and 3. A failure at 65 minutes is more than an hour after t=0, so it restarts at 1
            // with a new start time.
            if (lastErrTime + 1 * 60 * 60 * 1000 < now) {
                networkErrorPrefs.edit().putInt("error_number", 1)
                    .putLong("error_time", now).commit();
            } else {
                // Incrementing leaves error_time alone, so the hour counts from the window's first
                // failure, not the latest one.
                networkErrorPrefs.edit().putInt("error_number", lastKey + 1).commit();
            }
        } else {
            // clear() drops the previous door's data before the new door, count and time are
            // written.
            networkErrorPrefs.edit().clear().putLong("error_door_id", doorId)
                .putInt("error_number", 1).putLong("error_time", now).commit();
        }
    }

    /**
     * Same rules as recordNetworkError, applied to the server-error file.
     */
    public void recordServerError(long doorId) {
        if (doorId <= 0) {
            return;
        }
        long lastErrDoorId = serverErrorPrefs.getLong("error_door_id", 0);
        int lastKey = serverErrorPrefs.getInt("error_number", 1);
        long now = System.currentTimeMillis();
        if (lastErrDoorId == doorId) { // 门禁ID跟上次错误的相等
            long lastErrTime = serverErrorPrefs.getLong("error_time", 0);
            if (lastErrTime + 1 * 60 * 60 * 1000 < now) {
                serverErrorPrefs.edit().putInt("error_number", 1).putLong("error_time", now)
                    .commit();
            } else {
                serverErrorPrefs.edit().putInt("error_number", lastKey + 1).commit();
            }
        } else {
            serverErrorPrefs.edit().clear().putLong("error_door_id", doorId)
                .putInt("error_number", 1).putLong("error_time", now).commit();
        }
    }

    /**
     * Same rules as recordNetworkError, applied to the open-error file.
     */
    public void recordOpenError(long doorId) {
        if (doorId <= 0) {
            return;
        }
        long lastErrDoorId = openErrorPrefs.getLong("error_door_id", 0);
        int lastKey = openErrorPrefs.getInt("error_number", 1);
        long now = System.currentTimeMillis();
        if (lastErrDoorId == doorId) { // 门禁ID跟上次错误的相等
            long lastErrTime = openErrorPrefs.getLong("error_time", 0);
            if (lastErrTime + 1 * 60 * 60 * 1000 < now) {
                openErrorPrefs.edit().putInt("error_number", 1).putLong("error_time", now)
                    .commit();
            } else {
                openErrorPrefs.edit().putInt("error_number", lastKey + 1).commit();
            }
        } else {
            openErrorPrefs.edit().clear().putLong("error_door_id", doorId)
                .putInt("error_number", 1).putLong("error_time", now).commit();
        }
    }

    public boolean isNetworkErrorExceeded(long doorId) {
        long lastErrId = networkErrorPrefs.getLong("error_door_id", 0);
        boolean result = false;
        if (doorId == lastErrId) {
            // There is no time check here. A count above 3 stays exceeded until a failure after
            // the hour resets it, another door's failure replaces it, or clearAll runs.
            if (networkErrorPrefs.getInt("error_number", 1) > 3) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same test as isNetworkErrorExceeded, on the server-error counts.
     */
    public boolean isServerErrorExceeded(long doorId) {
        long lastErrId = serverErrorPrefs.getLong("error_door_id", 0);
        boolean result = false;
        if (doorId == lastErrId) {
            if (serverErrorPrefs.getInt("error_number", 1) > 3) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same test as isNetworkErrorExceeded, on the open-error counts.
     */
    public boolean isOpenErrorExceeded(long doorId) {
        long lastErrId = openErrorPrefs.getLong("error_door_id", 0);
        boolean result = false;
        if (doorId == lastErrId) {
            if (openErrorPrefs.getInt("error_number", 1) > 3) {
                result = true;
            }
        }
        return result;
    }

    public void clearAll() {
        networkErrorPrefs.edit().clear().commit();
        serverErrorPrefs.edit().clear().commit();
        openErrorPrefs.edit().clear().commit();
    }
}
