/*
 * Keeps a process-wide registry of devices and their LAN channels, caches each device's parsed
 * status, and matches protocol responses to the callbacks that asked for them. startLocalListening
 * hooks the scan listener into LocalChannelManager. A scanned serial that matches a registered
 * channel updates that channel's id and connects it, and the connection listener then marks the
 * stored device online or offline, dispatches an event and saves the record. Channel messages go
 * through dispatchStatusReport, which republishes the raw frame through handleStatusReport and,
 * for listed device types, parses the body into deviceDataCache and completes the callback that
 * sendData or requestData registered under the message id. WAN reports arrive via handleEvent and
 * are filtered against LAN copies by per-device message id history.
 */
package com.branoro.msmartsdk.device.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branoro.msmartsdk.SdkConfig;
import com.branoro.msmartsdk.access.protocol.LanMessage;
import com.branoro.msmartsdk.access.common.ThreadChecker;
import com.branoro.msmartsdk.access.dao.DatabaseManager;
import com.branoro.msmartsdk.access.device.Device;
import com.branoro.msmartsdk.access.local.DeviceChannel;
import com.branoro.msmartsdk.access.local.LocalChannelManager;
import com.branoro.msmartsdk.access.local.codec.DeviceScanResponse;
import com.branoro.msmartsdk.access.protocol.ProtocolManager;
import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.user.DeviceEventHandler;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.event.MSmartEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton: all state lives in the one INSTANCE created at class load, so every caller shares the
 * same device list, channels, status cache and pending callbacks.
 */
public class DevicePoolManager implements DeviceEventHandler {

    private static final String TAG = "DevicePoolManager";
    private static final DevicePoolManager INSTANCE = new DevicePoolManager();
    /**
     * Registered devices, held in a copy-on-write list so the linear scans in the find methods can
     * run while listeners add or remove entries.
     */
    private final List<Device> deviceInfos;
    /**
     * One channel per serial number; addDeviceChannel refuses a second channel whose serial
     * matches, ignoring case.
     */
    private final List<DeviceChannel> channels;
    /**
     * Latest parsed status per device, keyed by device id; each parse result is merged into the
     * existing inner map, so keys absent from the newest report keep their older values.
     */
    private final Map<String, Map<String, Object>> deviceDataCache;
    /**
     * Callbacks from sendData and requestData, keyed by the message id the protocol layer
     * returned; an entry is removed when a matching response is parsed or when the send reports an
     * error.
     */
    private final Map<Integer, MSmartDataCallback<Map>> pendingCallbacks;
    private final Handler mainHandler;
    /**
     * Per-device map from message id to the time it was first seen, used by handleStatusReport to
     * drop the second copy of a report; cleared on disconnect or on event 24581.
     */
    private Map<String, Map<Integer, Long>> reportedMessageIds;

    /**
     * Age limit for reportedMessageIds entries: 3 × 60 × 1000 = 180000 ms, so an id first seen
     * more than three minutes before the current report's timestamp is pruned.
     */
    private final int timeoutMs = 3 * 60 * 1000; //ms

    private DevicePoolManager() {
        deviceInfos = new CopyOnWriteArrayList<>();
        channels    = new CopyOnWriteArrayList<>();
        deviceDataCache = new ConcurrentHashMap<>();
        pendingCallbacks = new ConcurrentHashMap<>();
        reportedMessageIds = new ConcurrentHashMap<>();
        // Main-looper handler used to deliver data callbacks on the main thread when a response is
        // parsed on another thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static DevicePoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * 开启局域网设备监听
     */
    public void startLocalListening() {
        LocalChannelManager.getInstance().addListener(localListener);
        LocalChannelManager.getInstance().start();
    }

    /**
     * 停止局域网设备监听
     */
    public void stopLocalListening() {
        LocalChannelManager.getInstance().removeListener(localListener);
        LocalChannelManager.getInstance().stop();
    }

    /**
     * 添加设备
     * @param device
     */
    public void addDevice(Device device) {
        if (device == null) {
            return;
        }
        // A device whose id is already registered gets no second channel, but its cache entry is
        // still created if missing; addDeviceChannel throws if the serial or id is empty, after
        // the device is already in deviceInfos.
        if (findDeviceById(device.getId()) == null) {
            deviceInfos.add(device);
            final DeviceChannel deviceChannel = new DeviceChannel(device.getSn(), device.getId());
            deviceChannel.addMessageListener(channelListener);
            deviceChannel.addConnectionListener(connectionListener);
            addDeviceChannel(deviceChannel);
        }
        if (!deviceDataCache.containsKey(device.getId())) {
            deviceDataCache.put(device.getId(), new HashMap<String, Object>());
        }
    }

    /**
     * 删除设备
     * @param sn
     */
    public void removeDeviceBySn(String sn) {
        Device device = findDeviceBySn(sn);
        // Removes the device and disconnects its channel; its deviceDataCache and
        // reportedMessageIds entries are left in place.
        if (device != null) {
            deviceInfos.remove(device);
            removeChannelBySn(sn);
        }
    }

    /**
     * 删除设备
     * @param deviceId
     */
    public void removeDeviceById(String deviceId) {
        // Same as removeDeviceBySn but matched by id; the device match is exact while the channel
        // lookup ignores case.
        Device device = findDeviceById(deviceId);
        if (device != null) {
            deviceInfos.remove(device);
            removeChannelById(deviceId);
        }
    }

    /**
     * 通过SN查找设备信息
     * @param sn
     * @return
     */
    public Device findDeviceBySn(String sn) {
        // Exact, case-sensitive comparison, unlike findChannelBySn; returns the first match or
        // null.
        for (Device deviceInfo : deviceInfos) {
            if (deviceInfo.getSn().equals(sn)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * 通过ID查找设备信息
     * @param deviceId
     * @return
     */
    public Device findDeviceById(String deviceId) {
        for (Device deviceInfo : deviceInfos) {
            if (deviceInfo.getId().equals(deviceId)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * 更新DeviceId
     * @param sn
     * @param deviceId
     */
    public void updateDeviceId(String sn, String deviceId) {
        // Only the first channel and the first device with an exactly matching serial are updated;
        // cached status stays under the old id in deviceDataCache.
        for (DeviceChannel deviceChannel : channels) {
            if (deviceChannel.getSn().equals(sn)) {
                deviceChannel.setDeviceId(deviceId);
                break;
            }
        }
        for (Device deviceInfo : deviceInfos) {
            if (deviceInfo.getSn().equals(sn)) {
                deviceInfo.setId(deviceId);
                break;
            }
        }
    }

    /**
     * 添加DeviceChannel
     * @param deviceChannel
     */
    public void addDeviceChannel(DeviceChannel deviceChannel) {
        // Channels need a non-empty serial and id because lookups compare against both; bad input
        // throws instead of being stored.
        if (deviceChannel == null
                || TextUtils.isEmpty(deviceChannel.getSn())
                || TextUtils.isEmpty(deviceChannel.getDeviceId())) {
            throw new IllegalArgumentException("Add device channel params illegal!");
        }
        // If the serial is already present, ignoring case, the existing channel is kept and the
        // new one is discarded without being connected.
        if (findChannelBySn(deviceChannel.getSn()) == null) {
            Logger.warn("addDeviceChannel " + deviceChannel.getDeviceId());
            channels.add(deviceChannel);
        }
    }

    /**
     * 删除DeviceChannel
     * @param sn
     */
    public void removeChannelBySn(String sn) {
        DeviceChannel deviceChannel = findChannelBySn(sn);
        if (deviceChannel != null) {
            // Listeners come off before disconnect(), so this class's onDisconnected handling
            // (event 4104, save, history clear) does not run for a channel removed on purpose.
            deviceChannel.removeConnectionListener(connectionListener);
            deviceChannel.removeMessageListener(channelListener);
            deviceChannel.disconnect();
            channels.remove(deviceChannel);
        }
    }

    /**
     * 删除DeviceChannel
     * @param deviceId
     */
    public void removeChannelById(String deviceId) {
        DeviceChannel deviceChannel = findChannelById(deviceId);
        if (deviceChannel != null) {
            deviceChannel.removeConnectionListener(connectionListener);
            deviceChannel.removeMessageListener(channelListener);
            deviceChannel.disconnect();
            channels.remove(deviceChannel);
        }
    }

    /**
     * 获取DeviceChannel，如果没有则添加
     * @param deviceInfo
     * @return
     */
    public DeviceChannel getOrCreateChannel(Device deviceInfo) {
        // Matches on serial ignoring case; when nothing matches, the device is appended to
        // deviceInfos without checking for an entry with the same id, then a channel with both
        // listeners is built and registered.
        for (DeviceChannel deviceChannel : channels) {
            if (deviceChannel.getSn().equalsIgnoreCase(deviceInfo.getSn())) {
                return deviceChannel;
            }
        }
        deviceInfos.add(deviceInfo);
        final DeviceChannel deviceChannel = new DeviceChannel(deviceInfo.getSn(), deviceInfo.getId());
        deviceChannel.addMessageListener(channelListener);
        deviceChannel.addConnectionListener(connectionListener);
        addDeviceChannel(deviceChannel);
        if (!deviceDataCache.containsKey(deviceInfo.getId())) {
            deviceDataCache.put(deviceInfo.getId(), new HashMap<String, Object>());
        }
        return deviceChannel;
    }

    /**
     * 通过SN查找DeviceChannel
     * @param sn
     * @return
     */
    public DeviceChannel findChannelBySn(String sn) {
        for (DeviceChannel deviceChannel : channels) {
            if (deviceChannel.getSn().equalsIgnoreCase(sn)) {
                return deviceChannel;
            }
        }
        return null;
    }

    /**
     * 通过deviceID查找对应设备
     * @param deviceID
     * @return
     */
    public DeviceChannel findChannelById(String deviceID) {
        // Logs every id it compares and an error when none matches; handleStatusReport relies on a
        // null result here to let WAN reports through.
        Logger.debug("getDeviceChannelByID devID:" + deviceID);
        for (DeviceChannel channel : channels) {
            Logger.debug("getDeviceChannelByID getDeviceID:" + channel.getDeviceId());
            if (channel.getDeviceId().equalsIgnoreCase(deviceID)) {
                return channel;
            }
        }
        Logger.error(TAG, "Error,getDeviceChannelByID ,DeviceChannel == null devID:" + deviceID);
        return null;
    }

    /**
     * 连接事件监听
     */
    private final DeviceChannel.ConnectionListener connectionListener = new DeviceChannel.ConnectionListener() {
        @Override
        public void onConnected(DeviceChannel channel) {
            Logger.info("Device onConnected: " + channel.getDeviceId() + "  sn:" + channel.getSn() + "  ip: " + channel.getIp());
            // The device record is read from the configuration table by serial, not taken from
            // deviceInfos, so a channel whose serial is not stored there produces no event and no
            // save.
            Device device = DatabaseManager.getInstance().getConfigTable().queryBySn(channel.getSn());
            if (device == null) {
                return;
            }
            // Makes sure a channel is registered for the stored device; the returned channel is
            // not used further.
            DeviceChannel deviceChannel = getOrCreateChannel(device);
            device.setLanOnline(true);
            Bundle bundle = new Bundle();
            bundle.putString("deviceID", device.getId());
            bundle.putString("deviceName", device.getName());
            bundle.putString("deviceType", device.getType());
            bundle.putString("deviceSubType", device.getSubtype());
            bundle.putString("SN", device.getSn());
            bundle.putString("deviceSSID", device.getSsid());
            bundle.putBoolean("isAdded", true);
            // Always true here, since LAN online was set just above.
            bundle.putBoolean("isOnline", device.isLanOnline() || device.isWanOnline());
            bundle.putBoolean("isActivated", true);
            EventDispatcher.getInstance().dispatchEvent(new MSmartEvent(4103, null, bundle));
            DatabaseManager.getInstance().getConfigTable().save(device);
        }

        @Override
        public void onConnectFailed(DeviceChannel channel, int errorCode) {
            // Only logged; the channel stays registered, and a later scan of the same serial
            // retries the connect because the channel is still not connected.
            Logger.info("Device onConnectFailed: " + channel.getDeviceId() + "  sn:" + channel.getSn() + "  errorCode: " + errorCode);
        }

        @Override
        public void onDisconnected(DeviceChannel channel) {
            Logger.info("Device onDisconnected: " + channel.getDeviceId() + "  sn:" + channel.getSn() + "  ip: " + channel.getIp());
            Device device = DatabaseManager.getInstance().getConfigTable().queryBySn(channel.getSn());
            if (device == null) {
                return;
            }
            // The event's isOnline then reflects only the stored record's WAN flag.
            device.setLanOnline(false);
            Bundle bundle = new Bundle();
            bundle.putString("deviceID", device.getId());
            bundle.putString("deviceName", device.getName());
            bundle.putString("deviceType", device.getType());
            bundle.putString("deviceSubType", device.getSubtype());
            bundle.putString("SN", device.getSn());
            bundle.putString("deviceSSID", device.getSsid());
            bundle.putBoolean("isAdded", true);
            bundle.putBoolean("isOnline", device.isLanOnline() || device.isWanOnline());
            bundle.putBoolean("isActivated", true);
            EventDispatcher.getInstance().dispatchEvent(new MSmartEvent(4104, null, bundle));
            Logger.warn(TAG, "onDisconnected deviceSSID:" + device.getSsid());
            DatabaseManager.getInstance().getConfigTable().save(device);
            // Dropping this device's message-id history means a report id seen again after
            // reconnecting is dispatched rather than suppressed as a duplicate.
            clearReportedMessages(device.getId());
        }
    };

    /**
     * 消息事件监听
     */
    private final DeviceChannel.MessageListener channelListener = new DeviceChannel.MessageListener() {
        @Override
        public void onMessage(DeviceChannel channel, LanMessage lanMessage) {
            // Null messages are ignored; others take the same route as handleLanMessage, but
            // without its lock.
            if (lanMessage != null) {
                dispatchStatusReport(lanMessage);
            }
        }
    };

    /**
     * 局域网广播事件监听
     */
    private final LocalChannelManager.LocalChannelListener localListener = new LocalChannelManager.LocalChannelListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onDeviceScanned(DeviceScanResponse scan) {
            // Scans act only on serials already registered as channels; unknown devices are
            // ignored here.
            DeviceChannel deviceChannel = findChannelBySn(scan.getDeviceSn());
            if (deviceChannel != null) {
                // An id of "0" raises no change event and is not written to the channel.
                if (!deviceChannel.getDeviceId().equals(scan.getDeviceId())
                        && !scan.getDeviceId().equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("preDeviceId", deviceChannel.getDeviceId());
                    bundle.putString("curDeviceId", scan.getDeviceId());
                    EventDispatcher.getInstance().dispatchEvent(new MSmartEvent(4102
                            , "DEVICEID UPDATE!OLD:" + deviceChannel.getDeviceId() + " NEW:" + scan.getDeviceId()
                            , bundle));
                    deviceChannel.setDeviceId(scan.getDeviceId());
                }
                // Connects only when not already connected, so repeated scan results for the same
                // device do not reopen the connection.
                if (!deviceChannel.isConnected()) {
                    deviceChannel.connect(scan.getDeviceIp(), scan.getDevicePort());
                }
            }
        }

        @Override
        public void onStop() {

        }
    };

    /**
     * 处理消息事件
     * @param lanMessage
     */
    public synchronized void handleLanMessage(LanMessage lanMessage) {
        // synchronized serialises callers of this method only; messages from channel listeners
        // reach dispatchStatusReport without this lock.
        if (lanMessage != null) {
            dispatchStatusReport(lanMessage);
        }
    }

    /**
     * 处理局域网设备状态上报
     * @param lanMessage
     */
    private void dispatchStatusReport(LanMessage lanMessage) {

        byte[] bodyBytes = lanMessage.getBody();
        String sn = lanMessage.getSn();
        // The message's serial value is looked up as a device id, so a report is processed only
        // when a registered device's id equals it.
        Device device = findDeviceById(sn);
        if (device == null) {
            Logger.warn("error,device == null, return");
            return;
        }
        if (bodyBytes == null) {
            Logger.warn("error,bodyBytes == null, return");
            return;
        }
        Logger.warn("---> LAN 设备状态数据上报！！！");
        // The raw frame is wrapped as event 4099 and passed through the duplicate filter as a LAN
        // report (no channel check) before any parsing.
        Bundle extra = new Bundle();
        extra.putByteArray("byte_array", lanMessage.getRawBytes());
        extra.putLong("time", System.currentTimeMillis());
        MSmartEvent event = new MSmartEvent(4099, "设备状态数据", extra);
        handleStatusReport(event, false);
        Logger.warn(TAG, "--->" + "Receive data body :" + ByteUtils.toHexString(bodyBytes) + " msgType:" + lanMessage.getMsgType() + " deviceType:" + device.getType());

        // With SdkConfig.enabled false, the event above still goes out, but nothing is parsed and
        // no pending callback completes.
        if (!SdkConfig.enabled) {
            return;
        }
        if (!TextUtils.isEmpty(device.getType()) && device.getType().length() > 1) {
            // The first two characters are dropped after upper-casing, e.g. "abcd" becomes "CD"; a
            // two-character type gives an empty string that matches no entry below.
            String deviceType = device.getType().toUpperCase().substring(2);
            // Only these types, and only messages whose type is one of the two values tested last,
            // are parsed; other reports are dispatched as events only.
            if ((deviceType.equals("AC")
                    || deviceType.equals("FC")
                    || deviceType.equals("10")
                    || deviceType.equals("E2")
                    || deviceType.equals("E1")
                    || deviceType.equals("A1")
                    || deviceType.equals("B0")
                    || deviceType.equals("B1")
                    || deviceType.equals("B2")
                    || deviceType.equals("B4")
                    || deviceType.equals("B6")
                    || deviceType.equals("B8")
                    || deviceType.equals("CA")
                    || deviceType.equals("DA")
                    || deviceType.equals("DB")
                    || deviceType.equals("E3")
                    || deviceType.equals("EA")
                    || deviceType.equals("ED")
                    || deviceType.equals("FA")
                    || deviceType.equals("FB")
                    || deviceType.equals("FD")
                    || deviceType.equals("17"))
                    && (lanMessage.getMsgType() == 0x20
                    || lanMessage.getMsgType() == -32736)
            ) {
                // This is the live cache map, so the merge below updates the cache in place.
                final Map deviceData = getDeviceData(sn);
                // The parser receives the previous state along with the new body.
                final Map data = ProtocolManager.getInstance().parseResponse(deviceData, deviceType, device.getSubtype(), lanMessage.getBody());
                final int messageId = lanMessage.getMessageId();
                final MSmartDataCallback<Map> callback = pendingCallbacks.get(messageId);
                // A failed parse still completes the waiting caller, with null, and clears its
                // entry, so the caller is not left waiting.
                if (data == null) {
                    //协议解析失败
                    pendingCallbacks.remove(messageId);
                    if (callback != null) {
                        // Callbacks run on the main thread: directly if already there, otherwise
                        // posted to mainHandler.
                        if (ThreadChecker.isMainThread()) {
                            callback.onComplete(null);
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete(null);
                                }
                            });
                        }
                    }
                    return;
                }
                if (data != null) {
                    // New values overwrite old ones, e.g. cache {a:1, b:2} plus parsed {b:3} gives
                    // {a:1, b:3}; if the device had no cache map, the parsed map itself becomes
                    // the entry.
                    if (deviceData != null) {
                        for (Object key : data.keySet()) {
                            deviceData.put((String) key, data.get(key));
                        }
                    } else {
                        deviceDataCache.put(sn, data);
                    }
                    if (callback != null) {
                        if (ThreadChecker.isMainThread()) {
                            // The caller gets the merged full state, not just the fields in this
                            // report.
                            if (deviceData != null) {
                                callback.onComplete(deviceData);
                            } else {
                                callback.onComplete(data);
                            }
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (deviceData != null) {
                                        callback.onComplete(deviceData);
                                    } else {
                                        callback.onComplete(data);
                                    }
                                }
                            });
                        }
                    }
                    // The entry is removed after the parse, whether it fails or not, so one request
                    // completes at most once through this path.
                    pendingCallbacks.remove(messageId);
                }
            }
        }
    }

    /**
     * Returns the live cache map, not a copy, so callers see later merges; null for a device never
     * added.
     */
    public Map getDeviceData(String sn) {
        return deviceDataCache.get(sn);
    }

    public void sendData(String deviceId, Map data, final MSmartDataCallback<Map> callback) {
        // When the SDK is disabled, returns without calling the callback at all.
        if (!SdkConfig.enabled) {
            return;
        }
        Device device = findDeviceById(deviceId);
        // Error 4608 is reported for an unknown device or an empty type; callback must be non-null
        // here.
        if (device == null || TextUtils.isEmpty(device.getType())) {
            MSmartErrorMessage errorMessage = new MSmartErrorMessage();
            errorMessage.setErrorCode(4608);
            callback.onError(errorMessage);
            return;
        }
        // The type must have at least two characters, or substring throws.
        String deviceType = device.getType().toUpperCase().substring(2);
        Map deviceData = getDeviceData(deviceId);
        // Does nothing on success, because the reply is delivered later through
        // dispatchStatusReport, which finds the caller's callback by message id. On error it
        // forwards to the caller and drops the pending entry, using the messageId stored in the
        // error's extras.
        MSmartDataCallback<byte[]> messageCallback = new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {
                this.onBytes(data);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                callback.onError(errorMessage);
                Bundle bundle = (Bundle) errorMessage.getExtras();
                int messageId = bundle.getInt("messageId");
                pendingCallbacks.remove(messageId);
            }

            public void onBytes(byte[] data) {
            }
        };
        // Encodes the command against the cached state and returns the message id; -1 is treated
        // as a failed send and reported as 4608.
        int messageId = ProtocolManager.getInstance().send(data, deviceData, deviceType, device.getSubtype(), deviceId, messageCallback);
        if (messageId != -1) {
            // Registered only after send returns, so the response path can complete this callback
            // only if the reply is parsed after this put.
            pendingCallbacks.put(messageId, callback);
        } else {
            MSmartErrorMessage errorMessage = new MSmartErrorMessage();
            errorMessage.setErrorCode(4608);
            callback.onError(errorMessage);
        }
    }

    public void requestData(final String deviceId, boolean isRefresh, final MSmartDataCallback<Map> callback) {
        if (!SdkConfig.enabled) {
            return;
        }
        // true queries the device and answers later through the pending callback; false answers at
        // once from deviceDataCache, with null for a device never added.
        if (isRefresh) {
            Device device = findDeviceById(deviceId);
            if (device == null || TextUtils.isEmpty(device.getType())) {
                MSmartErrorMessage errorMessage = new MSmartErrorMessage();
                errorMessage.setErrorCode(4608);
                callback.onError(errorMessage);
                return;
            }
            String deviceType = device.getType().toUpperCase().substring(2);
            MSmartDataCallback<byte[]> messageCallback = new MSmartDataCallback<byte[]>() {
                @Override
                public void onComplete(byte[] data) {
                    this.onBytes(data);
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    callback.onError(errorMessage);
                    Bundle bundle = (Bundle) errorMessage.getExtras();
                    int messageId = bundle.getInt("messageId");
                    pendingCallbacks.remove(messageId);
                }

                public void onBytes(byte[] responseBytes) {
                }
            };
            // This overload sends a query with no command data or cached state.
            int messageId = ProtocolManager.getInstance().send(deviceType, device.getSubtype(), deviceId, messageCallback);
            Logger.debug("Send data messageId :" + messageId);
            if (messageId != -1) {
                pendingCallbacks.put(messageId, callback);
            } else {
                MSmartErrorMessage errorMessage = new MSmartErrorMessage();
                errorMessage.setErrorCode(4608);
                callback.onError(errorMessage);
            }
        } else {
            if (callback != null) {
                // Completes on the calling thread, whereas refresh results go through
                // dispatchStatusReport and arrive on the main thread.
                callback.onComplete(deviceDataCache.get(deviceId));
            }
        }
    }

    /**
     * Receives events from EventDispatcher.routeEvent. 4099 is handled as a WAN report, with the
     * connected-channel check on. 24581 clears the device's message-id history and is redispatched
     * to listeners unchanged. Always returns null.
     */
    @Override
    public MSmartErrorMessage handleEvent(MSmartEvent event) {
        if (4099 == event.getEventCode()) {
            Logger.debug("---> WAN 设备状态数据上报！！！");
            handleStatusReport(event, true);

        } else if (24581 == event.getEventCode()) {
            String deviceId = event.getExtraData().getString("deviceID");
            clearReportedMessages(deviceId);
            EventDispatcher.getInstance().dispatchEvent(event);
        }
        return null;
    }

    private void handleStatusReport(MSmartEvent event, boolean isWanMsg) {

        if (4099 == event.getEventCode()) {
            byte[] reportByteArray = event.getExtraData().getByteArray("byte_array");
            long time = event.getExtraData().getLong("time");
            // Reparses the raw frame from the event, so LAN and WAN reports share one path;
            // unparsable frames are dropped.
            LanMessage lanMessage = LanMessage.parse(reportByteArray);
            if (lanMessage == null) {
                return;
            }
            String sn = lanMessage.getSn();

            // While a LAN channel for this device is connected, WAN copies are dropped before
            // touching the history, so only the LAN copy is dispatched.
            if (isWanMsg) {
                //局域网已连接时忽略云端消息
                DeviceChannel channel = findChannelById(sn);
                if (channel != null && channel.isConnected()) {
                    Logger.warn(

                            TAG, "handleDeviceStatusReport wan return");
                    return;
                }

            }

            int messageId = lanMessage.getMessageId();
            // The first sighting of a message id is stored with its time and dispatched; a second
            // sighting within the age limit removes the id and is not dispatched. E.g. id 7 from
            // LAN at t=1000 is dispatched, the WAN copy at t=2000 is suppressed and 7 is
            // forgotten, so a third copy would be dispatched again.
            boolean hasReportedMessage = (reportedMessageIds.containsKey(sn));
            boolean notReportedByHandleLanMsg = true;
            if (hasReportedMessage) {

                Map<Integer, Long> reportedIds = reportedMessageIds.get(sn);
                Iterator<Map.Entry<Integer, Long>> iterator = reportedIds.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Long> entry = iterator.next();
                    // Prunes ids older than timeoutMs relative to this report's time; removing
                    // through the map during iteration works because every inner map is the
                    // ConcurrentHashMap created below.
                    if (time - entry.getValue() > timeoutMs) {
                        reportedIds.remove(entry.getKey());
                    }
                }
                boolean hasReportedStatusId = reportedIds.containsKey(messageId);
                if (hasReportedStatusId) {
                    notReportedByHandleLanMsg = false;
                    reportedIds.remove(messageId);
                } else {
                    reportedIds.put(messageId, time);
                }
                reportedMessageIds.put(sn, reportedIds);
            } else {
                Map<Integer, Long> reportedIds = new ConcurrentHashMap<>();
                reportedIds.put(messageId, time);
                reportedMessageIds.put(sn, reportedIds);
            }

            // The event is rewritten in place for listeners: the raw frame is replaced by the
            // body, the message id is narrowed to short (70000 becomes 4464) and the serial is
            // stored as deviceID.
            if (notReportedByHandleLanMsg) {
                Bundle extraData = event.getExtraData();
                extraData.remove("byte_array");
                extraData.putByteArray("data", lanMessage.getBody());
                extraData.putShort("messageID", (short) messageId);
                extraData.putString("deviceID", sn);
                Logger.warn(TAG, "dispatchSDKEvent EVENT_CODE_DEVICE_STATUS_REPORT");
                event.setExtraData(extraData);
                EventDispatcher.getInstance().dispatchEvent(event);
            }
        }
    }

    /**
     * Removes the device's history, so any later report id is treated as new.
     */
    private void clearReportedMessages(String deviceId) {
        if (reportedMessageIds.containsKey(deviceId)) {
            reportedMessageIds.remove(deviceId);
        }
    }
}
