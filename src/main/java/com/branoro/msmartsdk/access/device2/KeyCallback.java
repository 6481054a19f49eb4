/*
 * Holds the SSID and password given at construction; both are final, so they can be read but never
 * changed.
 */
package com.branoro.msmartsdk.access.device2;

/**
 * 密钥协商所用的Wi-Fi名称和密码
 */
public class KeyCallback {
    private final String ssid;
    private final String password;

    public KeyCallback(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
