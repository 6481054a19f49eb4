/*
 * Adds the family view to MSmartDeviceManager, so an implementation must provide both sets of
 * operations. Most calls answer through callbacks; getAllDeviceListFromLocal and
 * queryCacheDeviceStateByDeviceID return their result directly.
 */
package com.branoro.msmartsdk.openapi;

import android.os.Bundle;

import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartStepDataCallback;

import java.util.List;
import java.util.Map;

/** The device manager of a user's families: their appliances, adding and removing them, their state. */
public interface MSmartFamilyDeviceManager extends MSmartDeviceManager {

    void getAllDeviceList(MSmartDataCallback<List<Bundle>> callback);

    List<Bundle> getAllDeviceListFromLocal();

    void getFamilyDeviceList(String familyId, MSmartDataCallback<List<Bundle>> callback);

    void getDeviceByID(String deviceId, MSmartDataCallback<Bundle> callback);

    void activeDevice(String deviceId, String familyId, MSmartCallback callback);

    void add2GDeviceByQRCode(String qrCodeInfo, String familyId, MSmartDataCallback<Bundle> callback);

    void addDevice(String familyId, String lanSsid, String password, MSmartStepDataCallback<Bundle> callback);

    void stopAddDevice();

    void deleteDevice(String deviceId, MSmartCallback callback);

    /**
     * Uses the raw MSmartDataCallback, so its data arrives untyped.
     */
    void getDeviceBindInfo(String applianceId, MSmartDataCallback callback);

    /**
     * State goes in and comes back as a raw Map, so key and value types are not checked at compile
     * time.
     */
    void updateDeviceStateByDeviceID(String deviceId, Map state, MSmartDataCallback<Map> callback);

    Map queryCacheDeviceStateByDeviceID(String deviceId);

    void queryDeviceStateByDeviceID(String deviceId, boolean forceRefresh, MSmartDataCallback<Map> callback);

    void sendDeviceData(String deviceId, byte[] data, MSmartDataCallback<byte[]> callback);
}
