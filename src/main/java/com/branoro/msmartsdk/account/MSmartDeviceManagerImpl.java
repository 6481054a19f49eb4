/*
 * Implements the device-manager API by handing Wi-Fi provisioning, OTA updates, LAN scanning and
 * device renaming to SDK singletons. The three public configure methods choose the AP or MSC
 * configurator from a numeric type. Each fills a parameter object using the BSSID found in the
 * phone's last Wi-Fi scan, and records the type in a shared field. Stop and resume read that field
 * later to reach the same configurator, so a configure call must come first. Renames run on a
 * pooled executor, call the cloud API, then copy the change into local DAOs before reporting on
 * the main thread.
 */
package com.branoro.msmartsdk.account;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.msmartsdk.SdkConfig;
import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.cloud.api.CloudApi;
import com.branoro.msmartsdk.access.dao.DatabaseManager;
import com.branoro.msmartsdk.access.dao.DeviceDao;
import com.branoro.msmartsdk.access.dao.DeviceTypeDao;
import com.branoro.msmartsdk.access.dao.UserDeviceDao;
import com.branoro.msmartsdk.access.local.LocalChannelManager;
import com.branoro.msmartsdk.access.local.codec.DeviceScanResponse;
import com.branoro.msmartsdk.access.device.Device;
import com.branoro.msmartsdk.access.device.DeviceTypeName;
import com.branoro.msmartsdk.access.device.Notification;
import com.branoro.msmartsdk.access.protocol.ProtocolManager;
import com.branoro.msmartsdk.access.thread.ThreadPoolManager;
import com.branoro.msmartsdk.common.net.http.RequestCallback;
import com.branoro.msmartsdk.common.net.http.Result;
import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.user.DeviceEventHandler;
import com.branoro.msmartsdk.apsetup.ApConfigParams;
import com.branoro.msmartsdk.apsetup.ApConfigurator;
import com.branoro.msmartsdk.apsetup.ConfigEncoder;
import com.branoro.msmartsdk.apsetup.DeviceOtaManager;
import com.branoro.msmartsdk.apsetup.MscConfigParams;
import com.branoro.msmartsdk.apsetup.MscConfigurator;
import com.branoro.msmartsdk.error.BundleHelper;
import com.branoro.msmartsdk.openapi.MSmartDeviceManager;
import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.common.MSmartStepDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Abstract, so only subclasses are instantiated. Its field initializers, including the scan
 * listener and executor declared at the bottom, run before the constructor body, which is why the
 * listener is already non-null when it is registered.
 */
public abstract class MSmartDeviceManagerImpl implements DeviceEventHandler,MSmartDeviceManager{
    private final String tag=MSmartDeviceManagerImpl.class.getSimpleName();
	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread whatever the
	 * caller's thread.
	 */
	protected Handler mainHandler=new Handler(Looper.getMainLooper());
	/**
	 * Table of device type names, read by getDeviceTypeName and open to subclasses.
	 */
	protected DeviceTypeDao deviceStore;
	protected Context context;
    private CloudApi cloudApi;
    /**
     * Devices looked up by serial number; modifyDeviceInfo writes to the cached row only after the
     * cloud call succeeds.
     */
    private DeviceDao deviceCache;
    /**
     * Notification rows keyed by device serial; their device name is rewritten when a device is
     * renamed without alias support.
     */
    private UserDeviceDao subDeviceStore;
    // 6101/6116: AP configuration, 6102/6117: MSC configuration, 6104: unknown
    private int configureType=6104;

    /**
     * Stores the context and fetches the three DAOs from DatabaseManager; protocol data is loaded
     * here only when SdkConfig.loadProtocolOnInit is true.
     */
    public MSmartDeviceManagerImpl(Context context) {
        this.context = context;
        deviceStore=DatabaseManager.getInstance().getResultTable();
        if(SdkConfig.loadProtocolOnInit) {
            ProtocolManager.getInstance().init(context);
        }
        // Registers this instance's listener with the local channel singleton each time a manager
        // is constructed; the listener's callbacks are empty, so scan events are received but have
        // no effect here.
        LocalChannelManager.getInstance().registerListener(localScanListener);

        cloudApi=new CloudApi();
        deviceCache= DatabaseManager.getInstance().getConfigTable();
        subDeviceStore=DatabaseManager.getInstance().getDeviceTable();
    }

    @Override
    public void startScanLanDevice() {
        // Only triggers the scan; results arrive through the listener registered in the
        // constructor, not as a return value.
        LocalChannelManager.getInstance().startScan();
    }

    @Override
    public void startConfigureDevice(String ssid, String password, String key, int configureType, String local_key,
                                     MSmartStepDataCallback<Bundle> callback) {
        // 6101 and 6116 share the AP path, and 6102 and 6117 share the MSC path. Any other value
        // resets the stored type to 6104 and fails through the callback with error 5890 without
        // starting anything.
        switch (configureType) {
            case 6101:
            case 6116:
                Logger.info("startConfigureDevice CONFIGURE_BY_AP");
                // Stored before starting so that a later stopConfigureDevice or
                // resumeConfigureDevice reaches the AP configurator.
                this.configureType=configureType;
                // BSSID of the first scan result whose SSID equals ssid, or null if that network
                // is not in the last scan.
                String bssid=getBssid(ssid);
                ApConfigParams params=new ApConfigParams();
                params.setSsid(ssid);
                params.setKey(key);
                params.setBssid(bssid);
                params.setPassword(password);
                params.setLocalKey(local_key);
                // The link key is derived from the looked-up BSSID plus the password, so a null
                // BSSID is handed to the encoder when the SSID was not found.
                params.setLinkKey(ConfigEncoder.getInstance().encode(bssid, password));
                // Capabilities come from the scan result whose SSID equals local_key, not ssid,
                // and are null when none matches.
                params.setCapabilities(getCapabilities(local_key));
                // Uses the application context from AppConfig rather than the context given to the
                // constructor.
                ApConfigurator.getInstance().start(AppConfig.getInstance().getContext(), params, callback);
                break;
            case 6102:
            case 6117:
                Logger.info("startConfigureDevice CONFIGURE_BY_MSC");
                this.configureType=configureType;
                // In the MSC path the local key is passed on as the AES key, and the configure
                // type travels in the params, so the configurator can tell 6102 from 6117.
                String aesKey=local_key;
                String targetBSSID=getBssid(ssid);
                Logger.info("bssid:"+targetBSSID);
                MscConfigParams mscConfigParams=new MscConfigParams();
                mscConfigParams.setSsid(ssid);
                mscConfigParams.setPassword(password);
                mscConfigParams.setAesKey(aesKey);
                mscConfigParams.setBssid(targetBSSID);
                mscConfigParams.setConfigureType(configureType);
                MscConfigurator.getInstance().start(mscConfigParams, callback);
                break;
            default:
                Logger.error("startConfigureDevice bad configureType:" + configureType);
                this.configureType = 6104;
                // The error is reported synchronously on the caller's thread, and nothing else on
                // the callback is called for this input.
                callback.onError(new MSmartErrorMessage(
                        5890,
                        "bad ConfigureType", null));
        }
    }

    @Override
    public void startConfigureDeviceB2B(String ssid, String password, String key, int configureType, String local_key, String airLinkKey, String newDeviceAdminkey,
                                        MSmartStepDataCallback<Bundle> callback) {
        // Same dispatch as startConfigureDevice, except that the AP path also carries the air-link
        // key and the new device admin key. The MSC path ignores key and both extra keys.
        switch (configureType) {
            case 6101:
            case 6116:
                Logger.info("startConfigureDeviceB2B CONFIGURE_BY_AP");
                this.configureType=configureType;
                String bssid=getBssid(ssid);
                ApConfigParams params=new ApConfigParams();
                params.setAirLinkKey(airLinkKey);
                params.setAdminKey(newDeviceAdminkey);
                params.setSsid(ssid);
                params.setKey(key);
                params.setBssid(bssid);
                params.setPassword(password);
                params.setLocalKey(local_key);
                params.setLinkKey(ConfigEncoder.getInstance().encode(bssid, password));
                params.setCapabilities(getCapabilities(local_key));
                ApConfigurator.getInstance().start(AppConfig.getInstance().getContext(), params, callback);
                break;
            case 6102:
            case 6117:
                Logger.info("startConfigureDeviceB2B CONFIGURE_BY_MSC");
                this.configureType=configureType;
                String aesKey=local_key;
                String targetBSSID=getBssid(ssid);
                Logger.info("bssid:"+targetBSSID);
                MscConfigParams mscConfigParams=new MscConfigParams();
                mscConfigParams.setSsid(ssid);
                mscConfigParams.setPassword(password);
                mscConfigParams.setAesKey(aesKey);
                mscConfigParams.setBssid(targetBSSID);
                mscConfigParams.setConfigureType(configureType);
                MscConfigurator.getInstance().start(mscConfigParams, callback);
                break;
            default:
                Logger.error("startConfigureDeviceB2B bad configureType:" + configureType);
                // Reset to 6104 so that a following stop or resume only logs, instead of touching
                // a configurator from an earlier session.
                this.configureType = 6104;
                callback.onError(new MSmartErrorMessage(
                        5890,
                        "bad ConfigureType", null));
        }
    }

    @Override
    public void startConfigureDeviceB2BNew(String ssid, String password, String token, int configureType, String local_key, String airLinkKey, String newDeviceAdminkey,
                                        MSmartStepDataCallback<Bundle> callback) {
        // Differs from startConfigureDeviceB2B only in that token goes where key went; its log
        // messages use the B2B name, so logs cannot tell the two apart.
        switch (configureType) {
            case 6101:
            case 6116:
                Logger.info("startConfigureDeviceB2B CONFIGURE_BY_AP");
                this.configureType=configureType;
                String bssid=getBssid(ssid);
                ApConfigParams params=new ApConfigParams();
                params.setAirLinkKey(airLinkKey);
                params.setAdminKey(newDeviceAdminkey);
                params.setSsid(ssid);
                params.setKey(token);
                params.setBssid(bssid);
                params.setPassword(password);
                params.setLocalKey(local_key);
                params.setLinkKey(ConfigEncoder.getInstance().encode(bssid, password));
                params.setCapabilities(getCapabilities(local_key));
                ApConfigurator.getInstance().start(AppConfig.getInstance().getContext(), params, callback);
                break;
            case 6102:
            case 6117:
                Logger.info("startConfigureDeviceB2B CONFIGURE_BY_MSC");
                this.configureType=configureType;
                String aesKey=local_key;
                String targetBSSID=getBssid(ssid);
                Logger.info("bssid:"+targetBSSID);
                MscConfigParams mscConfigParams=new MscConfigParams();
                mscConfigParams.setSsid(ssid);
                mscConfigParams.setPassword(password);
                mscConfigParams.setAesKey(aesKey);
                mscConfigParams.setBssid(targetBSSID);
                mscConfigParams.setConfigureType(configureType);
                MscConfigurator.getInstance().start(mscConfigParams, callback);
                break;
            default:
                Logger.error("startConfigureDeviceB2B bad configureType:" + configureType);
                this.configureType = 6104;
                callback.onError(new MSmartErrorMessage(
                        5890,
                        "bad ConfigureType", null));
        }
    }

    @Override
    public void startConfigureDevice(ScanResult scanResult, String password, int type, String randomKey, MSmartStepDataCallback<Bundle> callback) {}

    @Override
    public void resumeConfigureDevice() {
        Logger.info("resumeConfigureDevice");
        // Resumes whichever configurator the last accepted dispatch chose. With 6104, either the
        // initial value or the value after a bad type, it only logs and no callback fires.
        switch (configureType) {
            case 6101:
            case 6116:
                ApConfigurator.getInstance().resume();
                break;
            case 6102:
            case 6117:
                MscConfigurator.getInstance().resume();
                break;
            default:
                Logger.error("stopConfigureDevice failed, bad mConfigureType:" + configureType);
        }
    }

    /**
     * Returns the capabilities string of the first scan result whose SSID equals savedKey. It
     * returns null if none matches or reading the scan throws SecurityException. A null savedKey
     * throws NullPointerException on the first result.
     */
    private String getCapabilities(String savedKey) {
        WifiManager wifiManager = (WifiManager) AppConfig.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // getScanResults gives the last completed scan, so a network that appeared after it is
            // not found.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            for (ScanResult result : scanResults) {
                if (savedKey.equals(result.SSID)) {
                    return result.capabilities;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same scan walk as getCapabilities but returns the BSSID; when several access points share
     * the SSID, the first one listed wins.
     */
    private String getBssid(String key) {
        WifiManager wifiManager = (WifiManager) AppConfig.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        try {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            for (ScanResult result : scanResults) {
                if (key.equals(result.SSID)) {
                    return result.BSSID;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void stopConfigureDevice() {
        // Stops the configurator chosen by the stored type. The type is not reset afterwards, so a
        // later resume still targets the same configurator.
        switch (configureType) {
            case 6101:
            case 6116:
                ApConfigurator.getInstance().stop();
                break;
            case 6102:
            case 6117:
                MscConfigurator.getInstance().stop();
                break;
            default:
                Logger.error("stopConfigureDevice failed, bad mConfigureType:" + configureType);
        }
    }

    @Override
    public int getConfigureTypeByQRCode(String qrCode) {
        // Checks run in order and the first match wins. For example, a code that passed both the
        // V2 AP test and isValidQrCode would return 6116, never 6101.
        if(ByteUtils.isV2ApQrCode(qrCode)){
            return 6116;
        }
        if(ByteUtils.isV2MscQrCode(qrCode)){
            return 6117;
        }
        // Validation is applied to extractQrContent's result rather than the raw code, and only
        // for codes that pass hasMscPrefix.
        if(ByteUtils.hasMscPrefix(qrCode) && ByteUtils.isValidQrCode(ByteUtils.extractQrContent(qrCode))) {
            return 6102;
        }
        if(ByteUtils.isValidQrCode(qrCode)) {
            return 6101;
        }

        // Anything unrecognised falls back to 6104, which the configure methods reject with error
        // 5890.
        return 6104;
    }

    @Override
    public void getDeviceTypeName(String language, MSmartDataCallback<List<Bundle>> callback) {
        List<DeviceTypeName> value=new ArrayList<DeviceTypeName>();
        // "0xFF", compared case-insensitively so "0xff" also matches, returns every stored type;
        // any other string goes to queryByType as is.
        if(allTypesCode.equalsIgnoreCase(language)) {
            value.addAll(deviceStore.queryAll());
        } else {

            DeviceTypeName name=deviceStore.queryByType(language);
            // No match gives an empty list, not an error; the callback is always completed,
            // synchronously on the caller's thread.
            if(name!=null){
                value.add(name);
            }
        }
        List<Bundle> bundles=new ArrayList<Bundle>();
        for(DeviceTypeName name:value){
            bundles.add(BundleHelper.deviceTypeToBundle(name));
        }
        callback.onComplete(bundles);
    }

    @Override
    public void modifyDeviceInfo(final String deviceSn, final String deviceName, final String deviceAlias,
                                 final MSmartCallback callback) {
        // Database and network work runs in doInBackground on the pool executor. A null return
        // means success and a message means failure; onPostExecute passes either to the callback
        // on the main thread.
        new AsyncTask<Void, Void ,MSmartErrorMessage>(){

            @Override
            protected MSmartErrorMessage doInBackground(Void... aVoid) {
                // Read before the cloud call. If the serial is not cached, the cloud update still
                // proceeds and success is reported without any local write.
                Device cacheDevice = deviceCache.queryBySn(deviceSn);

                // With alias support, the alias is sent and stored as the cached description.
                // Without it, only the name is sent, and the renamed device's notifications are
                // also updated.
                if (SdkConfig.supportsDeviceAlias) {
                    // execute returns the Result directly with a null callback, so the network
                    // call blocks this background thread.
                    Result<Void> apiResult = cloudApi.modifyDeviceInfo(deviceSn,deviceName,deviceAlias)
                            .execute((RequestCallback) null);

                    if (apiResult.getStatus().isSuccess()) {
                        if (cacheDevice != null) {
                            //更新本地数据库
                            cacheDevice.setName(deviceName);
                            cacheDevice.setDescription(deviceAlias);
                            deviceCache.update(cacheDevice);
                        }
                    }else {
                        // A cloud failure is converted to an error message and returned before any
                        // local change, so the cache never holds a name the cloud rejected.
                        MSmartErrorMessage errorMessage = BundleHelper.toErrorMessage(apiResult.getStatus());
                        Logger.warn(tag,"modify device failed! errorCode =" + errorMessage.getErrorCode()
                            +"message = " + errorMessage.getErrorMessage());
                        return errorMessage;
                    }
                }else {
                    Result<Void> apiResult = cloudApi.modifyDeviceName(deviceSn, deviceName)
                            .execute((RequestCallback) null);

                    if (apiResult.getStatus().isSuccess()) {
                        if (cacheDevice != null) {
                            //更新本地数据库
                            cacheDevice.setName(deviceName);
                            deviceCache.update(cacheDevice);

                            // Every notification stored under this serial gets the new name, with
                            // one update per row.
                            List<Notification> notifications=subDeviceStore.queryBySn(cacheDevice.getSn());
                            for(Notification notification:notifications){
                                notification.setDeviceName(deviceName);
                                subDeviceStore.update(notification);
                            }
                        }
                    }else {
                        MSmartErrorMessage errorMessage = BundleHelper.toErrorMessage(apiResult.getStatus());
                        Logger.warn(tag,"modify device failed! errorCode =" + errorMessage.getErrorCode()
                                +"message = " + errorMessage.getErrorMessage());

                        return errorMessage;
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(MSmartErrorMessage msmartError) {
                super.onPostExecute(msmartError);

                if (msmartError == null) {
                    callback.onComplete();
                }else {
                    callback.onError(msmartError);
                }
            }
        }.executeOnExecutor(executor);
    }

    @Override
    public void queryDeviceCurrentVer(String deviceId,boolean isFirmware,final MSmartStepDataCallback<Bundle> callback) {
        // Delegates with the AppConfig context; all version results and errors are reported by
        // DeviceOtaManager through the step callback.
        DeviceOtaManager.getInstance().queryDeviceVersion(AppConfig.getInstance().getContext(),deviceId,isFirmware,callback);
    }

    /**
     * Starts an OTA update of the device.
     *
     * @param deviceId
     * @param otaInfoJson
     * @param callback
     */
    @Override
    public void startOTAUpdate(String deviceId, String otaInfoJson, boolean isFirmware,boolean mulOTA,MSmartStepDataCallback<Bundle> callback) {
        // Passes isFirmware and mulOTA straight through; progress and results are reported by
        // DeviceOtaManager through callback.
        DeviceOtaManager.getInstance().startOtaUpdate(AppConfig.getInstance().getContext(), deviceId,otaInfoJson,isFirmware,mulOTA,callback);
    }

    /**
     * Registered in the constructor; all three callbacks are empty, so found devices and scan
     * start or finish events are dropped here.
     */
    private final LocalChannelManager.LocalChannelListener localScanListener =new LocalChannelManager.LocalChannelListener(){

        @Override
        public void onDeviceFound(DeviceScanResponse deviceScanResult) {

        }

        @Override
        public void onScanStart() {
        }

        @Override
        public void onScanFinish() {
        }
    };
    /**
     * Value that getDeviceTypeName treats as a request for all types rather than as a type to look
     * up.
     */
    private final String allTypesCode="0xFF";
    /**
     * Executor from ThreadPoolManager, used by every rename task this instance starts.
     */
    private ExecutorService executor = ThreadPoolManager.getExecutor();
}
