/*
 * Data holder for a user's link to a device: name, role, bind state, time and unread flag. Two
 * setters write fields that other setters also write: setName sets deviceName and setType sets
 * roleId.
 */
package com.branoro.msmartsdk.access.device;

/**
 * 用户与设备的关系：用户绑定的设备及其在设备上的角色
 */
public class Notification {
    private String userId;
    private String deviceSn;
    /**
     * Written by setRoleId and by setType; the last call decides.
     */
    private String roleId;
    /**
     * Written by setDeviceName and by setName; the last call decides.
     */
    private String deviceName;
    private boolean bind;
    /**
     * Kept as text, in whatever form the setter received it.
     */
    private String time;
    private boolean unread;

    public Notification() {
    }

    /**
     * Every other field keeps its default: null strings and false flags.
     */
    public Notification(String userId, String deviceSn) {
        this.userId = userId;
        this.deviceSn = deviceSn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    /** The device's name, as the notice shows it. */
    public void setName(String name) {
        this.deviceName = name;
    }

    /** The notice's type: the user's role on the device. */
    public void setType(String type) {
        this.roleId = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }
}
