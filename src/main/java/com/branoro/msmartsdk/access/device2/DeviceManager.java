/*
 * Keeps one process-wide registry of DeviceInfo entries that callers look up by ip or sn, creating
 * entries on demand. updateDevice binds mac, ip and sn to one entry and stores the decrypted
 * device id as its udp key. setEncodedKey and handleDeviceData compare incoming key data with that
 * udp key and ask KeyManager to fetch cloud key material when the key changed or gotR3 is still
 * false. The clear methods reset an entry's sequence, cached key and history, and drop the socket
 * key held by KeyManager. Every iteration of the synchronized list locks on the list, as that
 * wrapper requires.
 */
package com.branoro.msmartsdk.access.device2;

import android.text.TextUtils;

import com.branoro.msmartsdk.access.connection.SecureSocket;
import com.branoro.msmartsdk.access.connection.lan.util.CodecUtils;
import com.branoro.msmartsdk.access.keyagreement.error.KeyAgreementException;
import com.branoro.msmartsdk.common.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class DeviceManager {

    private final List<DeviceInfo> devices = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    private static volatile DeviceManager instance = null;
    private byte[] lastBytes = new byte[16];


    private DeviceManager() {

    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }

        return instance;
    }

    /**
     * 通过ip查找DeviceInfo对象
     *
     * @param ip 用于区分DeviceInfo对象的属性
     * @return DeviceInfo对象
     */
    public DeviceInfo findByIp(String ip) {

        if (TextUtils.isEmpty(ip)) {
            Logger.debug("ip is null");
            return null;
        }

        // Iterating a synchronizedList needs an explicit lock on the list, or a concurrent add or
        // remove can throw ConcurrentModificationException.
        synchronized (devices) {
            for (DeviceInfo device : devices) {
                if (device != null && device.getIp() != null &&
                        ip.equals(device.getIp())) {
                    return device;
                }
            }
        }

        return null;
    }

    /**
     * Returns the entry for this ip, or registers a new entry holding only the ip; returns null
     * for an empty ip.
     */
    public DeviceInfo getOrCreateByIp(String ip) {

        if (TextUtils.isEmpty(ip)) {
            Logger.debug("Ip is null");
            return null;
        }

        DeviceInfo device = findByIp(ip);
        if (device != null) {
            return device;
        }

        device = new DeviceInfo();
        device.setIp(ip);
        addDevice(device);

        return device;
    }

    /**
     * Keyed by sn instead of ip; a new entry has no ip, so findByIp cannot reach it until
     * updateDevice sets one.
     */
    public DeviceInfo getOrCreateBySn(String sn) {
        if (TextUtils.isEmpty(sn)) {
            Logger.debug("sn is null");
            return null;
        }

        DeviceInfo device = findBySn(sn);
        if (device != null) {
            return device;
        }

        device = new DeviceInfo();
        device.setSn(sn);
        addDevice(device);

        return device;
    }

    /**
     * 通过 sn 设置设备状态
     * @param sn 用于区分 DeviceInfo 对象的属性
     * @param status 设备的状态
     */
    public void setDeviceStatus(String sn, int status) throws KeyAgreementException {
        Logger.debug("sn:" + sn + " status:" + status);
        if (TextUtils.isEmpty(sn)) {
            throw new NullPointerException("Ip is null");
        }

        // Only 0 and 1 are accepted, and any other value throws before the registry changes. For
        // 1, the entry stored under this sn and the fixed address passed to removeDevice is
        // dropped first, and an entry is created again below.
        switch (status) {
            case 0:
                Logger.info("Set device status to " + status);
                break;
            case 1:
                Logger.info("Set device status to " + status);
                removeDevice(sn, "192.168.1.1");
                break;
            default:
                throw new IllegalArgumentException("Unsupported device status");
        }

        // Get or create device data entry
        DeviceInfo device = findBySn(sn);
        if (device == null) {
            device = getOrCreateBySn(sn);
        }

        // Update device status
        device.setStatus(status);
    }

    /**
     * 设置设备的加密后的密钥，并对其解密
     * @param sn 用于区分 DeviceInfo 对象的属性
     * @param key 简单加密后的密钥
     */
    public void setEncodedKey(String sn, String key) throws KeyAgreementException, JSONException {
        // An empty key does nothing. Otherwise the entry is found or created by sn,
        // KeyManager.decryptKey turns the key into a raw key, and its decoded bytes go through the
        // fetch decision in handleDeviceData.
        if (!TextUtils.isEmpty(key)) {
            DeviceInfo device = findBySn(sn);
            if (device == null) {
                Logger.debug("device == null sn =" + sn);
                device = new DeviceInfo();
                device.setSn(sn);
                addDevice(device);
            }

            String srcKey = KeyManager.getInstance().decryptKey(key);

            handleDeviceData(device, CodecUtils.decode(srcKey));
        }
    }

    /**
     * 清除DeviceInfo对象
     *
     * @param device DeviceInfo对象
     */
    public void clearDevice(DeviceInfo device) {
        if (device == null) {
            Logger.debug("device == null");
            return;
        }
        Logger.debug("clearDevice ip:" + device.getIp());

        // Only channel state is dropped: ip, mac, sn, token and gotR3 are kept, so the next
        // getKeyByIp negotiates a new channel key with the existing agreement state.
        device.setSequence(-1);
        device.setCachedKey(null);
        device.resetHistory();
    }

    /**
     * 通过套接字清除DeviceInfo对象
     *
     * @param device DeviceInfo对象
     * @param socket 用于区分DeviceInfo对象的属性
     */
    public void clearDeviceSocket(DeviceInfo device, SecureSocket socket) {
        if (device == null) {
            Logger.error("device == null");
            return;
        }

        Logger.debug("clearDevice socket = " + socket);
        //通过套接字清除废弃的密钥
        KeyManager.getInstance().clearSocketKey(socket);

        //清除设备
        clearDevice(device);
    }

    /**
     * udpKeyId 有变化或尚未获取 R3 参数时，从云端获取密钥
     *
     * @param device DeviceInfo对象
     * @param data   设备数据
     */
    public void handleDeviceData(DeviceInfo device, byte[] data) throws KeyAgreementException {
        if (device == null) {
            Logger.debug("device == null");
            return;
        }

        // The encoded form of data is what gets compared with, and stored as, the device's udp
        // key.
        String udpKeyId = CodecUtils.encode(data);

        boolean needFetchKey = false;
        // There are three outcomes. If the id is unchanged and gotR3 is already true, nothing
        // happens. If the id is unchanged without gotR3, or is new (it is stored first), a cloud
        // fetch runs. If the id is null or the data equals lastBytes, gotR3 is cleared, so later
        // agreement takes the agreeWithWifi path.
        if (udpKeyId != null &&
                !Arrays.equals(lastBytes, data)) {
            if (udpKeyId.equals(device.getUdpKey())) {
                if (!device.isGotR3()) {
                    needFetchKey = true;
                }
            } else {
                //刷新udpKeyId
                device.setUdpKey(udpKeyId);
                needFetchKey = true;
            }
        } else {
            device.setGotR3(false);
        }

        if (needFetchKey) {
            // On success, fetchKeyFromCloud sets the aes key, the token and gotR3; its boolean
            // result is ignored here.
            KeyManager.getInstance().fetchKeyFromCloud(device);
        }
    }

    /**
     * 通过sn寻找 DeviceInfo 对象
     *
     * @param sn 用于区分 DeviceInfo 对象的属性
     *
     * */
    private DeviceInfo findBySn(String sn) {
        if (TextUtils.isEmpty(sn)) {
            Logger.debug("sn is null");
            return null;
        }

        synchronized (devices) {
            for (DeviceInfo device : devices) {
                if (device != null && device.getSn() != null &&
                        sn.equals(device.getSn())) {
                    return device;
                }
            }
        }

        return null;
    }

    /**
     * 数据、设备更新
     *
     * @param deviceId 用于协商密钥的ID
     * @param mac      MAC
     * @param ip       IP地址
     * @param sn         SN
     */
    public void updateDevice(String deviceId, String mac, String ip, String sn)
            throws KeyAgreementException {
        // All four values are required; any null or empty one throws before a lookup.
        if (deviceId == null || mac == null || ip == null || sn == null
                || "".equals(deviceId) || "".equals(mac) || "".equals(ip)
                || "".equals(sn)) {
            throw new IllegalArgumentException(
                    "Invalid deviceID mac or ip or sn");
        }

        DeviceManager dm = DeviceManager.getInstance();
        DeviceInfo instance = dm.findByIp(ip);
        // When no entry has this ip yet, an entry holding the same sn (for example the device
        // under an old ip, or one made by getOrCreateBySn) is removed before a new entry is
        // created for the ip.
        if (instance == null) {
            removeDeviceBySn(sn);
            instance = dm.getOrCreateByIp(ip);
        }

        // If mac, ip and sn are unchanged, the stored udp key is left alone. Any difference
        // rewrites all three and recomputes the udp key from deviceId through decryptKey.
        if (mac.equals(instance.getMac()) && ip.equals(instance.getIp())
                && sn.equals(instance.getSn())) {
            return;
        }

        instance.setMac(mac);
        instance.setSn(sn);
        instance.setIp(ip);
        instance.setUdpKey(KeyManager.getInstance().decryptKey(deviceId));
    }

    /**
     * 根据 sn 和 ip 移除 DeviceInfo 对象
     *
     * @param sn 用于区分 DeviceInfo 对象的属性
     */
    public void removeDevice(String sn, String ip) {
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(ip)) {
            Logger.debug("sn 或者 ip 为空，无法移除设备");
            return;
        }

        Logger.debug("移除设备 sn: " + sn + "ip: " + ip);

        synchronized (devices) {
            // Matches are collected and removed after the loop, because removing inside a for-each
            // would throw ConcurrentModificationException; an entry must match both sn and ip.
            List<DeviceInfo> deleteList = new ArrayList<>();

            for (DeviceInfo device : devices) {
                if (device != null && device.getSn() != null &&
                        sn.equals(device.getSn())
                        && ip.equals(device.getIp()))
                    deleteList.add(device);
            }

            devices.removeAll(deleteList);
        }
    }

    /**
     * 根据 sn 移除 DeviceInfo 对象
     *
     * @param sn 用于区分 DeviceInfo 对象的属性
     */
    void removeDeviceBySn(String sn) {
        if (TextUtils.isEmpty(sn)) {
            Logger.debug("sn 无法移除设备");
            return;
        }

        Logger.debug("移除设备 sn: " + sn);

        // Removes only the first entry found with this sn.
        DeviceInfo device = findBySn(sn);
        if (device != null) {
            Logger.debug("移除设备 sn: " + device.getSn() + ", ip = " + device.getIp());
            synchronized (devices) {
                devices.remove(device);
            }
        }
    }

    /**
     * 添加DeviceInfo对象
     *
     * @param device DeviceInfo对象
     */
    void addDevice(DeviceInfo device) {
        if (device == null) {
            Logger.debug("device is null, return");
        }
        synchronized (devices) {
            devices.add(device);
        }
    }
}
