/*
 * Read-only firmware upgrade info: the download URL and the wireless module info, with no setters.
 */
package com.branoro.msmartsdk.access.cloud.response;

/**
 * 可升级的固件：下载地址和无线模块的信息
 */
public class FirmwareInfo {
    private String url;
    private String wifiInfo;

    public String getUrl() {
        return url;
    }

    public String getWifiInfo() {
        return wifiInfo;
    }
}
