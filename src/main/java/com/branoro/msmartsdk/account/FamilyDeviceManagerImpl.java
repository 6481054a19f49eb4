/*
 * Implements the family device manager by combining cloud calls, the local device table and the
 * device pool. Every appliance the cloud returns passes through store, which saves it to the table
 * and adds it to the pool before it becomes a Bundle for the caller. Log-in and log-out events
 * fill and empty the pool from the table. State queries and commands go to the pool or the
 * protocol manager, using the pool's cached state where allowed. Adding a device over Wi-Fi first
 * searches the LAN, then binds it in the cloud, and the adding flag lets a caller cancel in
 * between.
 */
package com.branoro.msmartsdk.account;

import android.content.Context;
import android.os.Bundle;

import com.branoro.msmartsdk.access.cloud.api.CloudApi;
import com.branoro.msmartsdk.access.cloud.model.ApplianceInfo;
import com.branoro.msmartsdk.access.cloud.model.ApplianceList;
import com.branoro.msmartsdk.access.dao.DatabaseManager;
import com.branoro.msmartsdk.access.dao.DeviceDao;
import com.branoro.msmartsdk.access.device.Device;
import com.branoro.msmartsdk.access.local.codec.DeviceScanResponse;
import com.branoro.msmartsdk.access.protocol.ProtocolManager;
import com.branoro.msmartsdk.common.net.http.ApiRequest;
import com.branoro.msmartsdk.common.net.http.ApiResponse;
import com.branoro.msmartsdk.device.channel.DevicePoolManager;
import com.branoro.msmartsdk.device.channel.ota.task.FindDeviceTask;
import com.branoro.msmartsdk.device.send.SendDataHelper;
import com.branoro.msmartsdk.error.BundleHelper;
import com.branoro.msmartsdk.access.thread.ThreadPoolManager;
import com.branoro.msmartsdk.openapi.MSmartFamilyDeviceManager;
import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.common.MSmartStepDataCallback;
import com.branoro.msmartsdk.openapi.event.MSmartEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device manager of the signed-in user's families: their appliances from the cloud, kept in
 * the store and the device pool; an appliance's state and data go to it through the pool.
 */
public class FamilyDeviceManagerImpl extends MSmartDeviceManagerImpl implements MSmartFamilyDeviceManager {
    /**
     * One client for every cloud call here; each call builds a request and executes it with an
     * ApiRequest that turns success or failure into the caller's callback.
     */
    private final CloudApi cloudApi = new CloudApi();
    /**
     * The local device table. Log-in loading, local lookups and log-out cleanup all read it.
     */
    private final DeviceDao devices = DatabaseManager.getInstance().getConfigTable();
    /**
     * A copy-on-write list, so listeners can be added or removed while another thread walks the
     * list.
     */
    private final List<DeviceScanListener> scanListeners = new CopyOnWriteArrayList<DeviceScanListener>();
    /**
     * True while addDevice is in progress. stopAddDevice, a bind result or a search error clears
     * it, and a found device is bound only while it is still set.
     */
    private boolean adding;

    public FamilyDeviceManagerImpl(Context context) {
        super(context);
    }

    /** At log-in the stored appliances join the pool and the LAN is listened to; at log-out both end. */
    @Override
    public MSmartErrorMessage handleEvent(MSmartEvent event) {
        // Events other than these two codes are ignored, and null is always returned.
        switch (event.getEventCode()) {
            case 4097:
                for (Device device : devices.queryAll()) {
                    DevicePoolManager.getInstance().addDevice(device);
                }
                DevicePoolManager.getInstance().startLocalListening();
                break;
            case 4098:
                // Listening stops first. Each stored device is then removed from the pool by id,
                // and only after that is the table cleared, because the removal loop reads its ids
                // from the table.
                DevicePoolManager.getInstance().stopLocalListening();
                for (Device device : devices.queryAll()) {
                    DevicePoolManager.getInstance().removeDeviceById(device.getId());
                }
                devices.clearTable();
                break;
        }
        return null;
    }

    @Override
    public void getAllDeviceList(MSmartDataCallback<List<Bundle>> callback) {
        // Passes a null family id, so the list is whatever getApplianceList(null) returns.
        getFamilyDeviceList(null, callback);
    }

    @Override
    public List<Bundle> getAllDeviceListFromLocal() {
        // Built only from the table, without a cloud call, so the result comes back directly
        // instead of through a callback.
        List<Bundle> bundles = new ArrayList<Bundle>();
        for (Device device : devices.queryAll()) {
            bundles.add(BundleHelper.deviceToBundle(device, true, true));
        }
        return bundles;
    }

    @Override
    public void getFamilyDeviceList(String familyId, final MSmartDataCallback<List<Bundle>> callback) {
        cloudApi.getApplianceList(familyId).execute(new ApiRequest<ApplianceList>() {
            @Override
            protected void onSuccess(ApiResponse<ApplianceList> response) {
                // An absent body or list gives an empty list, not an error. Each appliance is
                // stored and pooled before it becomes a Bundle, and its last flag is true only
                // when activeState is exactly "1".
                List<Bundle> bundles = new ArrayList<Bundle>();
                if (response.getData() != null && response.getData().list != null) {
                    for (ApplianceInfo appliance : response.getData().list) {
                        bundles.add(BundleHelper.deviceToBundle(store(appliance), true, "1".equals(appliance.activeState)));
                    }
                }
                callback.onComplete(bundles);
            }

            @Override
            protected void onFailure(ApiResponse<ApplianceList> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void getDeviceByID(String deviceId, MSmartDataCallback<Bundle> callback) {
        // Looks only in the local table, not in the cloud or the pool.
        Device device = devices.queryById(deviceId);
        if (device == null) {
            callback.onError(BundleHelper.localDeviceNotFoundError());
        } else {
            callback.onComplete(BundleHelper.deviceToBundle(device, true, true));
        }
    }

    @Override
    public void activeDevice(String deviceId, String familyId, MSmartCallback callback) {
        // done maps the data-less response to onComplete, or to an error message built from the
        // response.
        cloudApi.activeDevice(deviceId, familyId).execute(done(callback));
    }

    @Override
    public void add2GDeviceByQRCode(String qrCodeInfo, String familyId, MSmartDataCallback<Bundle> callback) {
        // added stores the bound appliance and clears the adding flag, although this path never
        // set it.
        cloudApi.bindByQRCode(qrCodeInfo, familyId).execute(added(callback));
    }

    /** Finds the appliance of this SSID on the LAN, then binds it to the family in the cloud. */
    @Override
    public void addDevice(final String familyId, final String lanSsid, final String password,
                          final MSmartStepDataCallback<Bundle> callback) {
        // Set before the search starts, so a stopAddDevice call at any later point keeps the found
        // device from being bound.
        adding = true;
        // 10000 is handed to the search task as its limit.
        FindDeviceTask task = new FindDeviceTask(new FindDeviceTask.DeviceFilter() {
            @Override
            public boolean matches(DeviceScanResponse foundDevice) {
                // Matches the SSID ignoring case, so a device reporting "net_ab12" matches
                // "NET_AB12"; the first match is what onComplete receives.
                return foundDevice.getDeviceSsid().equalsIgnoreCase(lanSsid);
            }
        }, 10000);
        task.setCallback(new MSmartDataCallback<DeviceScanResponse>() {
            @Override
            public void onComplete(DeviceScanResponse found) {
                // Binds only if the add was not stopped meanwhile; the cloud binds the sn from the
                // LAN reply, using the given password.
                if (adding) {
                    cloudApi.bindDevice(familyId, found.getDeviceSn(), password).execute(added(callback));
                }
            }

            @Override
            public void onError(final MSmartErrorMessage errMsg) {
                // The error is posted to the main thread, where the flag is checked and cleared,
                // so at most one error reaches the caller and none arrives after a stop or after
                // the bind has answered.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adding) {
                            adding = false;
                            callback.onError(errMsg);
                        }
                    }
                });
            }
        });
        // The search runs on the shared background pool, so addDevice returns at once.
        ThreadPoolManager.getExecutor().execute(task);
    }

    @Override
    public void stopAddDevice() {
        // Only clears the flag: a running search goes on to its end, and a bind request already
        // sent still reports through added.
        adding = false;
    }

    @Override
    public void deleteDevice(final String deviceId, final MSmartCallback callback) {
        cloudApi.deleteDevice(deviceId).execute(new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                // The local copy and the pool entry are removed only after the cloud confirms the
                // delete; on failure both stay.
                Device device = devices.queryById(deviceId);
                if (device != null) {
                    // A device missing from the table is skipped, but the pool removal still runs.
                    devices.delete(device);
                }
                DevicePoolManager.getInstance().removeDeviceById(deviceId);
                callback.onComplete();
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void getDeviceBindInfo(String applianceId, final MSmartDataCallback callback) {
        cloudApi.getBindInfo(applianceId).execute(new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                // The bind info is passed on untyped, exactly as the response holds it.
                callback.onComplete(response.getData());
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void registerDeviceScanListener(DeviceScanListener listener) {
        scanListeners.add(listener);
    }

    @Override
    public void removeDeviceScanListener(DeviceScanListener listener) {
        scanListeners.remove(listener);
    }

    @Override
    public void updateDeviceStateByDeviceID(String deviceId, Map state, MSmartDataCallback<Map> callback) {
        // Handled entirely by the pool's sendData, which gets the same callback.
        DevicePoolManager.getInstance().sendData(deviceId, state, callback);
    }

    @Override
    public Map queryCacheDeviceStateByDeviceID(String deviceId) {
        // Reads only the pool's cache, with no device traffic; queryDeviceStateByDeviceID takes a
        // null result to mean nothing is cached.
        return DevicePoolManager.getInstance().getDeviceData(deviceId);
    }

    /** The cached state unless a refresh is asked for; else the appliance is asked for its status. */
    @Override
    public void queryDeviceStateByDeviceID(final String deviceId, boolean forceRefresh, final MSmartDataCallback<Map> callback) {
        // cached is also passed to parseResponse together with the device's reply.
        final Map cached = queryCacheDeviceStateByDeviceID(deviceId);
        // With forceRefresh false and a cached map, the answer comes at once; forceRefresh true,
        // or no cache, goes on to ask the device.
        if (!forceRefresh && cached != null) {
            callback.onComplete(cached);
            return;
        }
        // The device must be in the pool, not only in the table, because its type and subtype
        // choose the protocol.
        final Device device = DevicePoolManager.getInstance().findDeviceById(deviceId);
        if (device == null) {
            callback.onError(BundleHelper.localDeviceNotFoundError());
            return;
        }
        int messageId = ProtocolManager.getInstance().send(device.getType(), device.getSubtype(), deviceId, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {
                callback.onComplete(ProtocolManager.getInstance().parseResponse(cached, device.getType(), device.getSubtype(), data));
            }

            @Override
            public void onError(MSmartErrorMessage errMsg) {
                callback.onError(errMsg);
            }
        });
        // A send result of -1 is reported to the caller as error 4608.
        if (messageId == -1) {
            callback.onError(new MSmartErrorMessage(4608));
        }
    }

    @Override
    public void sendDeviceData(String deviceId, byte[] data, MSmartDataCallback<byte[]> callback) {
        // The device is looked up by id in the pool, but the raw bytes are sent to its sn.
        Device device = DevicePoolManager.getInstance().findDeviceById(deviceId);
        if (device == null) {
            callback.onError(BundleHelper.localDeviceNotFoundError());
            return;
        }
        SendDataHelper.sendDevData(device.getSn(), data, callback);
    }

    /**
     * Shared adapter for cloud calls whose result carries no data.
     */
    private static ApiRequest<Void> done(final MSmartCallback callback) {
        return new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                callback.onComplete();
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        };
    }

    /** The appliance the cloud bound is stored and handed to the callback. */
    private ApiRequest<ApplianceInfo> added(final MSmartDataCallback<Bundle> callback) {
        return new ApiRequest<ApplianceInfo>() {
            @Override
            protected void onSuccess(ApiResponse<ApplianceInfo> response) {
                // Cleared on both outcomes, so a search error posted to the main thread later is
                // not reported after the bind has answered.
                adding = false;
                callback.onComplete(BundleHelper.deviceToBundle(store(response.getData()), true, "1".equals(response.getData().activeState)));
            }

            @Override
            protected void onFailure(ApiResponse<ApplianceInfo> response) {
                adding = false;
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        };
    }

    /** The cloud's appliance as a stored device in the pool. */
    private Device store(ApplianceInfo appliance) {
        // Builds a new Device each time, with the protocol version fixed at "0" and the sn and
        // SSID taken from the appliance's nested device info. It is saved to the table and then
        // added to the pool before it is returned.
        Device device = new Device();
        device.setSn(appliance.getDevice().getSn());
        device.setId(appliance.id);
        device.setName(appliance.name);
        device.setSsid(appliance.getDevice().getSsid());
        device.setType(appliance.type);
        device.setProtocolVersion("0");
        device.setSubtype(appliance.subtype);
        device.setWanOnline(appliance.isWanOnline());
        device.setLanOnline(appliance.lanOnline);
        devices.save(device);
        DevicePoolManager.getInstance().addDevice(device);
        return device;
    }
}
