/*
 * Wraps a FamilyDeviceManagerImpl built from a Context and forwards each family device operation
 * to it. An asynchronous call first checks its arguments on the caller's thread and throws
 * IllegalArgumentException on a bad one. Next, checkLoggedIn tests the token through AppConfig; if
 * the token is invalid, the callback gets error 5889 on the main thread and the delegate is never
 * called. Otherwise the delegate runs inline when the caller is already on the main thread, or
 * through a Runnable posted to a main-looper Handler. The synchronous queries run on the caller's
 * thread and return null or -1 when no one is logged in.
 */
package com.branoro.msmartsdk.user;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.common.ThreadChecker;
import com.branoro.msmartsdk.account.FamilyDeviceManagerImpl;
import com.branoro.msmartsdk.account.MSmartDeviceManagerImpl;
import com.branoro.msmartsdk.openapi.MSmartDeviceManager;
import com.branoro.msmartsdk.openapi.MSmartFamilyDeviceManager;
import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.common.MSmartStepDataCallback;
import com.branoro.msmartsdk.openapi.event.MSmartEvent;

import java.util.List;
import java.util.Map;

/**
 * Family device manager that validates parameters, checks the login state and
 * forwards every call to the delegate on the main thread.
 */

public class MainThreadDeviceManager implements DeviceEventHandler, MSmartFamilyDeviceManager {

    /**
     * Created once in the constructor and never replaced; every forwarded call and handleEvent go
     * to this same instance.
     */
    private final MSmartFamilyDeviceManager delegate;

    /**
     * Bound to the main looper, so posted Runnables run on the main thread in the order they were
     * posted. Forwarded calls and not-logged-in error deliveries share this queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null context is rejected before any delegate is built, so a constructed instance always
     * has a delegate.
     */
    public MainThreadDeviceManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null");
        }
        delegate = new FamilyDeviceManagerImpl(context);
    }

    /**
     * The pattern used by every asynchronous method starts here. Argument checks and the login
     * check run on the caller's thread before any posting, so IllegalArgumentException reaches the
     * caller directly. When the call is posted, this method returns before the delegate has
     * started.
     */
    @Override
    public void getAllDeviceList(final MSmartDataCallback<List<Bundle>> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        // Runs after the null check, so the callback passed here is never null and a missing login
        // is always reported through onError.
        if (!checkLoggedIn(callback)) {
            return;
        }
        // The token is checked only once, before posting. A posted Runnable does not recheck login
        // when it later runs on the main thread.
        if (ThreadChecker.isMainThread()) {
            delegate.getAllDeviceList(callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getAllDeviceList(callback);
                }
            });
        }
    }

    /**
     * Get all devices from local cache. This is a synchronous call.
     */
    @Override
    public List<Bundle> getAllDeviceListFromLocal() {
        // Passing null means no error is reported. A caller sees null both when not logged in and
        // whenever the delegate itself returns null.
        if (!checkLoggedIn(null)) {
            return null;
        }
        return delegate.getAllDeviceListFromLocal();
    }

    /**
     * Get family devices.
     *
     * @param familyId   family id
     * @param callback   Access result callback function.
     */
    @Override
    public void getFamilyDeviceList(final String familyId, final MSmartDataCallback<List<Bundle>> callback) {
        // TextUtils.isEmpty is true for both null and "", so familyId must contain at least one
        // character.
        if (TextUtils.isEmpty(familyId) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.getFamilyDeviceList(familyId, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getFamilyDeviceList(familyId, callback);
                }
            });
        }
    }

    /**
     * Get device by device id
     * @param deviceId   device id
     * @param callback   Access result callback function.
     */
    @Override
    public void getDeviceByID(final String deviceId, final MSmartDataCallback<Bundle> callback) {
        if (TextUtils.isEmpty(deviceId) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.getDeviceByID(deviceId, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getDeviceByID(deviceId, callback);
                }
            });
        }
    }

    /**
     * Active a device.
     * @param deviceId device id
     * @param familyId family id
     * @param callback Access result callback function
     */
    @Override
    public void activeDevice(final String deviceId, final String familyId, final MSmartCallback callback) {
        // All three arguments are required; for example, a non-empty deviceId with an empty
        // familyId throws before the login check.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(familyId) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.activeDevice(deviceId, familyId, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.activeDevice(deviceId, familyId, callback);
                }
            });
        }
    }

    /**
     * Add a 2G device into family
     * @param deviceQRCodeInfo scan qrcode info
     * @param familyId family id
     * @param callback access result callback function
     */
    @Override
    public void add2GDeviceByQRCode(final String deviceQRCodeInfo, final String familyId, final MSmartDataCallback<Bundle> callback) {
        if (TextUtils.isEmpty(deviceQRCodeInfo) || TextUtils.isEmpty(familyId) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.add2GDeviceByQRCode(deviceQRCodeInfo, familyId, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.add2GDeviceByQRCode(deviceQRCodeInfo, familyId, callback);
                }
            });
        }
    }

    /**
     * Add a LAN device to family
     * @param familyId family id
     * @param btLANSSID LAN SSID
     * @param boilerPassWord boiler password
     * @param mStepDataCallback Multi step data callback
     */
    @Override
    public void addDevice(final String familyId, final String btLANSSID, final String boilerPassWord, final MSmartStepDataCallback<Bundle> mStepDataCallback) {
        // btLANSSID is not checked and may reach the delegate as null or empty; only familyId,
        // boilerPassWord and the step callback are required.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(boilerPassWord) || mStepDataCallback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(mStepDataCallback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.addDevice(familyId, btLANSSID, boilerPassWord, mStepDataCallback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.addDevice(familyId, btLANSSID, boilerPassWord, mStepDataCallback);
                }
            });
        }
    }

    /**
     * Stop adding device.
     */
    @Override
    public void stopAddDevice() {
        // With no callback, a missing login makes this return silently, and the delegate's
        // stopAddDevice is not called.
        if (!checkLoggedIn(null)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.stopAddDevice();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.stopAddDevice();
                }
            });
        }
    }

    /**
     * Delete a device.
     * @param deviceId device id
     * @param callback Access result callback function
     */
    @Override
    public void deleteDevice(final String deviceId, final MSmartCallback callback) {
        if (TextUtils.isEmpty(deviceId) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.deleteDevice(deviceId, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.deleteDevice(deviceId, callback);
                }
            });
        }
    }

    /**
     * Get information about device bindings.
     * @param applianceId appliance id
     * @param callback Callback result.
     */
    @Override
    public void getDeviceBindInfo(final String applianceId, final MSmartDataCallback callback) {
        // The callback is the raw MSmartDataCallback type, so the delegate's result type is not
        // checked here.
        if (TextUtils.isEmpty(applianceId) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.getDeviceBindInfo(applianceId, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getDeviceBindInfo(applianceId, callback);
                }
            });
        }
    }

    /**
     * Search LAN devices.
     */
    @Override
    public void startScanLanDevice() {
        // As with stopAddDevice, a missing login makes this return silently, so no scan is
        // started.
        if (!checkLoggedIn(null)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.startScanLanDevice();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startScanLanDevice();
                }
            });
        }
    }

    /**
     * Add Lan device scanListener
     */
    @Override
    public void registerDeviceScanListener(MSmartDeviceManager.DeviceScanListener listener) {
        // Unlike the other methods, a null listener is ignored rather than rejected. Registration
        // also runs on the caller's thread without switching to the main thread.
        if (listener == null) {
            return;
        }
        // Tests the token directly instead of calling checkLoggedIn, because there is no callback
        // to notify; registration is simply skipped.
        if (!AppConfig.getInstance().isTokenValid()) {
            return;
        }
        delegate.registerDeviceScanListener(listener);
    }

    /**
     * Remove Lan device scanListener
     */
    @Override
    public void removeDeviceScanListener(MSmartDeviceManager.DeviceScanListener listener) {
        // No login check is made, so a listener can still be removed after the token becomes
        // invalid. This also runs on the caller's thread.
        if (listener == null) {
            return;
        }
        delegate.removeDeviceScanListener(listener);
    }

    @Override
    public void startConfigureDeviceB2B(String password, String familyId, String lanId, int wifiType, String eqIP, String wifiPassword, String path, MSmartStepDataCallback<Bundle> callback) {

    }

    @Override
    public void startConfigureDeviceB2BNew(String password, String familyId, String lanId, int wifiType, String eqIP, String wifiPassword, String path, MSmartStepDataCallback<Bundle> callback) {

    }

    /**
     * Configure LAN device.
     * @param bleLANSSID The LAN scan result.
     * @param password password
     * @param type configure type
     * @param boilerPassWord boiler password
     * @param callback Multi step data callback
     */
    @Override
    public void startConfigureDevice(final ScanResult bleLANSSID,
            final String password,
            final int type,
            final String boilerPassWord,
            final MSmartStepDataCallback<Bundle> callback) {
        // Only the scan result, boilerPassWord and callback are checked; password is passed
        // through as given, even null, and type is not range-checked.
        if (bleLANSSID == null || TextUtils.isEmpty(boilerPassWord) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.startConfigureDevice(bleLANSSID, password, type, boilerPassWord, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startConfigureDevice(bleLANSSID, password, type, boilerPassWord, callback);
                }
            });
        }
    }

    /**
     * Configure LAN device.
     * @param bleLANSSID LAN SSID
     */
    @Override
    public void startConfigureDevice(final String bleLANSSID,
            final String password,
            final String btLANmac,
            final int type,
            final String boilerPassWord,
            final MSmartStepDataCallback<Bundle> callback) {
        // Unlike the ScanResult overload, boilerPassWord here is required only for some types, and
        // btLANmac and password are never checked.
        if (TextUtils.isEmpty(bleLANSSID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        // For example, type 6102 with a null boilerPassWord passes this check, while any other
        // type with a null or empty boilerPassWord throws.
        if (type != 6102) { // type 6102 needs no boiler password
            if (TextUtils.isEmpty(boilerPassWord)) {
                throw new IllegalArgumentException("Illegal params!");
            }
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.startConfigureDevice(bleLANSSID, password, btLANmac, type, boilerPassWord, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startConfigureDevice(bleLANSSID, password, btLANmac, type, boilerPassWord, callback);
                }
            });
        }
    }

    /**
     * Continue configuring the LAN device.
     */
    @Override
    public void resumeConfigureDevice() {
        // Takes no callback, so a missing login is not reported and no resume reaches the
        // delegate.
        if (!checkLoggedIn(null)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.resumeConfigureDevice();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.resumeConfigureDevice();
                }
            });
        }
    }

    /**
     * Stop to configure LAN device.
     */
    @Override
    public void stopConfigureDevice() {
        // As with resume, if no one is logged in this returns silently and the delegate's stop is
        // not called.
        if (!checkLoggedIn(null)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.stopConfigureDevice();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.stopConfigureDevice();
                }
            });
        }
    }

    /**
     * Get configure type by qrcode info.
     * @param qrCodeInfo scan qrcode result
     * @return configure type, or -1 if the user is not logged in
     */
    @Override
    public int getConfigureTypeByQRCode(String qrCodeInfo) {
        // An empty code throws before login is considered, so with no login an empty code still
        // throws instead of returning -1. The delegate call runs on the caller's thread.
        if (TextUtils.isEmpty(qrCodeInfo)) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(null)) {
            return -1;
        }
        return delegate.getConfigureTypeByQRCode(qrCodeInfo);
    }

    /**
     * Get device name by type id.
     * @param deviceTypeID device type id
     * @param callback Call back with a list of bundles
     */
    @Override
    public void getDeviceTypeName(final String deviceTypeID, final MSmartDataCallback<List<Bundle>> callback) {
        // deviceTypeID must be non-empty and the callback non-null before the login check is
        // reached.
        if (TextUtils.isEmpty(deviceTypeID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.getDeviceTypeName(deviceTypeID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getDeviceTypeName(deviceTypeID, callback);
                }
            });
        }
    }

    /**
     * Query device's current version by device id
     * @param applianceId appliance id
     * @param isBLEbaseAP UseBLEbaseAP or not
     * @param callback Multi step data callback
     */
    @Override
    public void queryDeviceCurrentVer(final String applianceId, final boolean isBLEbaseAP, final MSmartStepDataCallback<Bundle> callback) {
        // isBLEbaseAP is a primitive and is passed through unchanged; only applianceId and the
        // callback are checked.
        if (TextUtils.isEmpty(applianceId) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.queryDeviceCurrentVer(applianceId, isBLEbaseAP, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.queryDeviceCurrentVer(applianceId, isBLEbaseAP, callback);
                }
            });
        }
    }

    /**
     * OTA
     * @param applianceId appliance id
     * @param ssid current base wifi ssid
     * @param forceUpdate update flag passed to the delegate
     * @param isBLEbaseAP use BLEbaseAP or not
     * @param mStepDataCallback Multi step data callback
     */
    @Override
    public void startOTAUpdate(final String applianceId, final String ssid, final boolean forceUpdate, final boolean isBLEbaseAP, final MSmartStepDataCallback<Bundle> mStepDataCallback) {
        // ssid is required here, but forceUpdate and isBLEbaseAP are forwarded as given.
        if (TextUtils.isEmpty(applianceId) || TextUtils.isEmpty(ssid) || mStepDataCallback == null ) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(mStepDataCallback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.startOTAUpdate(applianceId, ssid, forceUpdate, isBLEbaseAP, mStepDataCallback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startOTAUpdate(applianceId, ssid, forceUpdate, isBLEbaseAP, mStepDataCallback);
                }
            });
        }
    }

    /**
     * Update device.
     *
     * @param applianceId appliance id
     * @param state may contains some attributes
     * @param callback Access result callback function
     */
    @Override
    public void updateDeviceStateByDeviceID(final String applianceId, final Map state, final MSmartDataCallback<Map> callback) {
        // The state map is not checked and may reach the delegate as null or empty.
        if (TextUtils.isEmpty(applianceId) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.updateDeviceStateByDeviceID(applianceId, state, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.updateDeviceStateByDeviceID(applianceId, state, callback);
                }
            });
        }
    }

    /**
     * Query cached device state. It's a sync call.
     * @param applianceId  appliance id
     */
    @Override
    public Map queryCacheDeviceStateByDeviceID(String applianceId) {
        // Runs on the caller's thread. Without a login it returns null without calling the
        // delegate, so null does not by itself tell a missing login apart from an empty cache.
        if (TextUtils.isEmpty(applianceId)) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(null)) {
            return null;
        }
        return delegate.queryCacheDeviceStateByDeviceID(applianceId);
    }

    /**
     * Query device state
     * @param forceRefresh force refresh
     * @param applianceId  appliance id
     * @param callback   Access result callback function
     */
        @Override
    public void queryDeviceStateByDeviceID(final String applianceId, final boolean forceRefresh, final MSmartDataCallback<Map> callback) {
        if (TextUtils.isEmpty(applianceId) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.queryDeviceStateByDeviceID(applianceId, forceRefresh, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.queryDeviceStateByDeviceID(applianceId, forceRefresh, callback);
                }
            });
        }
    }

    /**
     * Send raw data to a device.
     * @param applianceId appliance id
     * @param data original data
     * @param callback Access result callback function
     */
    @Override
    public void sendDeviceData(final String applianceId, final byte[] data, final MSmartDataCallback<byte[]> callback) {
        // Only applianceId is checked. data may be null, and if the callback is null,
        // checkLoggedIn reports nothing on a missing login before this returns.
        if (TextUtils.isEmpty(applianceId)) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.sendDeviceData(applianceId, data, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.sendDeviceData(applianceId, data, callback);
                }
            });
        }
    }

    /**
     * Modify device name or device info.
     * @param applianceId  appliance id.
     * @param name device name
     * @param info device info
     * @param callback  Access result callback function
     */
    @Override
    public void modifyDeviceInfo(final String applianceId, final String name, final String info, final MSmartCallback callback) {
        // name and info are not checked, so either can be null or empty when forwarded.
        if (TextUtils.isEmpty(applianceId) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        if (ThreadChecker.isMainThread()) {
            delegate.modifyDeviceInfo(applianceId, name, info, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.modifyDeviceInfo(applianceId, name, info, callback);
                }
            });
        }
    }

    /**
     * Forwards an SDK event to the delegate.
     * @param event MSmartEvent
     */
    @Override
    public MSmartErrorMessage handleEvent(MSmartEvent event) {
        // No login check and no thread switch are made. The event reaches the delegate through a
        // cast to MSmartDeviceManagerImpl rather than through the MSmartFamilyDeviceManager
        // interface.
        return ((MSmartDeviceManagerImpl) delegate).handleEvent(event);
    }

    /**
     * Returns true exactly when AppConfig reports a valid token. When it returns false and a
     * callback is given, onError receives code 5889. That happens before return on the main
     * thread, but on other threads only after a posted Runnable runs, which can be after this
     * method and its caller have returned.
     */
    private boolean checkLoggedIn(final MSmartErrorCallback callback) {
        if (!AppConfig.getInstance().isTokenValid()) {
            if (callback != null) {
                if (ThreadChecker.isMainThread()) {
                    callback.onError(new MSmartErrorMessage(5889, "User not login, please login first!", null));
                } else {
                    // Posting keeps the error on the main thread, matching where the delegate is
                    // called, so onError always runs on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new MSmartErrorMessage(5889, "User not login, please login first!", null));
                        }
                    });
                }
            }
            return false;
        }
        return true;
    }
}
