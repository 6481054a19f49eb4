/*
 * Declares the device manager's operations, each answering through a callback instead of a return
 * value, except getConfigureTypeByQRCode. Setup runs through one of the startConfigureDevice
 * variants, can then be resumed or stopped, and reports through MSmartStepDataCallback<Bundle>, as
 * version queries and OTA updates do. LAN scan results go to registered listeners.
 */
package com.branoro.msmartsdk.openapi;

import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartStepDataCallback;

import java.util.List;

/**
 * The SDK's device manager ("device_manager"): finds appliances on the LAN, sets them up on Wi-Fi,
 * names them and updates their firmware.
 */
public interface MSmartDeviceManager {

    /** Hears the appliances a LAN scan finds. */
    interface DeviceScanListener {
    }

    void startScanLanDevice();

    void registerDeviceScanListener(DeviceScanListener listener);

    void removeDeviceScanListener(DeviceScanListener listener);

    void startConfigureDevice(String ssid, String password, String key, int configureType, String localKey,
                              MSmartStepDataCallback<Bundle> callback);

    /**
     * Takes the appliance's ScanResult from a Wi-Fi scan in place of an SSID string, along with a
     * type and randomKey.
     */
    void startConfigureDevice(ScanResult scanResult, String password, int type, String randomKey,
                              MSmartStepDataCallback<Bundle> callback);

    void startConfigureDeviceB2B(String ssid, String password, String key, int configureType, String localKey,
                                 String airLinkKey, String adminKey, MSmartStepDataCallback<Bundle> callback);

    /**
     * Takes the same parameters as startConfigureDeviceB2B, except that a token takes the key's
     * place.
     */
    void startConfigureDeviceB2BNew(String ssid, String password, String token, int configureType, String localKey,
                                    String airLinkKey, String adminKey, MSmartStepDataCallback<Bundle> callback);

    void resumeConfigureDevice();

    void stopConfigureDevice();

    int getConfigureTypeByQRCode(String qrCode);

    void getDeviceTypeName(String language, MSmartDataCallback<List<Bundle>> callback);

    void modifyDeviceInfo(String deviceId, String name, String alias, MSmartCallback callback);

    void queryDeviceCurrentVer(String deviceId, boolean isFirmware, MSmartStepDataCallback<Bundle> callback);

    void startOTAUpdate(String deviceId, String otaInfo, boolean isFirmware, boolean mulOTA,
                        MSmartStepDataCallback<Bundle> callback);
}
