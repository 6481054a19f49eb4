/*
 * Holds the values one AP setup passes to an appliance: the Wi-Fi network's ssid, password and
 * bssid, the keys named key, localKey, linkKey, airLinkKey and adminKey, and a capabilities
 * string. Each setter only stores its value, with no checks, so a field left unset stays null and
 * a second call replaces the first.
 */
package com.branoro.msmartsdk.apsetup;

/** What an appliance is given when it is set up through its own access point (AP). */
public class ApConfigParams {
    private String ssid;
    private String password;
    private String bssid;
    private String key;
    private String localKey;
    private String linkKey;
    private String airLinkKey;
    private String adminKey;
    private String capabilities;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public void setLinkKey(String linkKey) {
        this.linkKey = linkKey;
    }

    public void setAirLinkKey(String airLinkKey) {
        this.airLinkKey = airLinkKey;
    }

    public void setAdminKey(String adminKey) {
        this.adminKey = adminKey;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }
}
