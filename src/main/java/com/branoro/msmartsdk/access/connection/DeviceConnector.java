/*
 * Forwards device setup calls to the shared DeviceManager and KeyManager singletons after checking
 * their arguments. Binding stores an encoded key under a serial number. Wi-Fi setup installs a
 * KeyCallback built from the SSID and password. Registration records a device's id, MAC, IP and
 * serial number.
 */
package com.branoro.msmartsdk.access.connection;

import android.text.TextUtils;

import com.branoro.msmartsdk.access.device2.DeviceManager;
import com.branoro.msmartsdk.access.device2.KeyCallback;
import com.branoro.msmartsdk.access.device2.KeyManager;
import com.branoro.msmartsdk.access.keyagreement.error.KeyAgreementException;

import org.json.JSONException;

public class DeviceConnector {
    private static volatile DeviceConnector instance = null;

    private DeviceManager deviceRegistry;

    private DeviceConnector() {
        deviceRegistry = DeviceManager.getInstance();
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once the instance
     * is published, and the second null check stops two threads that both passed the first from
     * each constructing one.
     */
    public static DeviceConnector getInstance() {
        if (null == instance) {
            synchronized (DeviceConnector.class) {
                if (instance == null) {
                    instance = new DeviceConnector();
                }
            }
        }

        return instance;
    }

    /**
     * Every exception from validation or storage is printed and not passed on, including the
     * IllegalArgumentException for a missing sn, so callers cannot tell whether the key was
     * stored.
     */
    public void bindDevice(String key, String sn) {
        try {
            validateAndBind(key, sn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validateAndBind(String key, String sn) throws KeyAgreementException, JSONException {
        if (sn == null || sn.isEmpty()) {
            throw new IllegalArgumentException("Invalid sn");
        }

        // A null or empty key returns without storing anything, while a missing sn throws.
        if (key == null || key.isEmpty()) {
            return;
        }

        deviceRegistry.setEncodedKey(sn, key);
    }

    public void configureWifi(String SSID, String passwd) {
        if (TextUtils.isEmpty(SSID)) {
            throw new IllegalArgumentException("Invalid ssid");
        }

        // A null password becomes an empty string, so KeyCallback is given a non-null password.
        if (TextUtils.isEmpty(passwd)) {
            passwd = "";
        }
        KeyManager.getInstance().setListener(new KeyCallback(SSID, passwd));
    }

    public void registerDevice(String deviceId, String mac, String ip, String sn) throws KeyAgreementException  {
        if (deviceId == null || mac == null || ip == null || sn == null
                || "".equals(deviceId) || "".equals(mac) || "".equals(ip) || "".equals(sn)) {
            throw new IllegalArgumentException("Invalid deviceID mac or ip or sn");
        }

        deviceRegistry.updateDevice(deviceId, mac, ip, sn);
    }

    public void setDeviceParam(String ip, int code) throws KeyAgreementException {
        deviceRegistry.setDeviceStatus(ip, code);
    }


}
