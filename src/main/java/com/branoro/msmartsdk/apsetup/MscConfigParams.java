/*
 * Holds the Wi-Fi details and key one MSC setup sends: ssid, password, aesKey and bssid as
 * strings, stored without checks and null until set, and configureType as an int that stays 0
 * until set.
 */
package com.branoro.msmartsdk.apsetup;

/** What an appliance is given when it is set up by MSC (the Wi-Fi details sent over the air). */
public class MscConfigParams {
    private String ssid;
    private String password;
    private String aesKey;
    private String bssid;
    private int configureType;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setConfigureType(int configureType) {
        this.configureType = configureType;
    }
}
