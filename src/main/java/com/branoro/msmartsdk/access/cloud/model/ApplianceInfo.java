package com.branoro.msmartsdk.access.cloud.model;

/**
 * 云端的设备信息：名称、类型、在线与激活状态，以及设备本身（序列号与热点名）
 */
public class ApplianceInfo {
    public String id;
    public String name;
    public String type;
    public String subtype;
    public String activeState;
    public boolean lanOnline;
    public boolean wanOnline;
    public DeviceInfo device;

    public DeviceInfo getDevice() {
        return device;
    }

    public boolean isWanOnline() {
        return wanOnline;
    }

    /** 设备本身 */
    public static class DeviceInfo {
        public String sn;
        public String ssid;

        public String getSn() {
            return sn;
        }

        public String getSsid() {
            return ssid;
        }
    }
}
