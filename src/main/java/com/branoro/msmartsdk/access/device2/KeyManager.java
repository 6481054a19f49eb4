/*
 * Singleton that supplies channel keys. UDP keys come from getKeyByIp, which returns the device's
 * cached key or runs UdpKeyAgreement; TCP keys come from getKeyBySocket, which looks up socketKeys
 * by the socket's hashCode or runs TcpKeyAgreement. Both pick agreeWithDevice when the device's
 * gotR3 flag is set, and agreeWithWifi with the listener otherwise. sendToCloud sets gotR3 once
 * the cloud returns a token and an aes key for the device's udp key.
 */
package com.branoro.msmartsdk.access.device2;

import android.text.TextUtils;

import com.branoro.msmartsdk.access.cloud.request.CloudRequest;
import com.branoro.msmartsdk.access.cloud.response.CloudKeyResponse;
import com.branoro.msmartsdk.access.connection.SecureSocket;
import com.branoro.msmartsdk.access.connection.lan.util.CodecUtils;
import com.branoro.msmartsdk.access.keyagreement.error.KeyAgreementException;
import com.branoro.msmartsdk.access.keyagreement.net.TcpKeyAgreement;
import com.branoro.msmartsdk.access.keyagreement.net.UdpKeyAgreement;
import com.branoro.msmartsdk.access.packet.Sha256Verifier;
import com.branoro.msmartsdk.common.net.http.ApiRequest;
import com.branoro.msmartsdk.common.net.http.Result;
import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class KeyManager {

    private UdpKeyAgreement tokenExchanger = new UdpKeyAgreement();
    private TcpKeyAgreement defaultExchanger = new TcpKeyAgreement();
    private static volatile KeyManager instance = null;
    private KeyCallback listener;
    /**
     * TCP channel keys indexed by SecureSocket.hashCode(); only storeSocketKey fills this map.
     */
    private ConcurrentHashMap<Integer, String> socketKeys = new ConcurrentHashMap<>();

    private KeyManager() {
    }

    public static KeyManager getInstance() {
        if (instance == null) {
            synchronized (KeyManager.class) {
                if (instance == null) {
                    instance = new KeyManager();
                }
            }
        }

        return instance;
    }

    /**
     * The listener is passed into both agreeWithWifi calls.
     */
    public void setListener(KeyCallback listener) {
        this.listener = listener;
    }

    /**
     * 通过 ip 地址获取udp通道的密钥
     *
     * @param ip   ip地址
     * @param type 端口
     * @return 密钥
     * @throws KeyAgreementException 自定义密钥协商异常
     */
    public String getKeyByIp(String ip, int type) throws KeyAgreementException {
        // An empty ip or a negative type returns null before any lookup.
        if (ip.isEmpty() || type < 0) {
            Logger.error("Error: ip.isEmpty() || port < 0 ");
            return null;
        }

        DeviceInfo device = DeviceManager.getInstance().findByIp(ip);
        String key = device.getCachedKey();

        // Only a missing cached key triggers negotiation; the negotiated key is returned but not
        // written to cachedKey here.
        if (key == null) {
            key = negotiateKey(device, type);
        }

        return key;
    }

    /**
     * 通过socket 获取tcp通道的密钥
     *
     * @param socket 套接字
     * @param type 协商参数
     * @return 密钥
     */
    public String getKeyBySocket(SecureSocket socket, int type) throws KeyAgreementException {

        // The device entry is found by the socket's remote host address, so it must already be
        // registered under that ip.
        String ip = socket.getInetAddress().getHostAddress();
        int hashCode = socket.hashCode();

        String tcpKey = null;
        // Hash codes are compared one by one; a hit returns the stored key without consulting the
        // device.
        for (Integer key : socketKeys.keySet()) {
            if (key.intValue() == hashCode) {
                tcpKey = socketKeys.get(key);
                break;
            }
        }

        DeviceInfo device = DeviceManager.getInstance().findByIp(ip);

        // A freshly agreed key is returned but not put into socketKeys; storeSocketKey does that.
        if (tcpKey == null) {
            if (device.isGotR3()) {
                tcpKey = defaultExchanger.agreeWithDevice(device, socket);
            } else {
                tcpKey = defaultExchanger.agreeWithWifi(listener, device, socket);
            }
        }

        return tcpKey;
    }

    /**
     * 密钥协商
     *
     * @param device DeviceInfo对象
     * @param type   协商参数
     * @return 密钥
     * @throws KeyAgreementException 自定义密钥协商异常
     */
    private String negotiateKey(DeviceInfo device, int type) throws KeyAgreementException {

        if (device == null || type <0) {
            return null;
        }

        String key;
        // gotR3 means cloud token material is present, so agreement uses the device path;
        // otherwise the wifi path runs with the listener.
        if (device.isGotR3()) {
            Logger.debug("isGotR3 = true, 通过token秘钥协商");
            key = tokenExchanger.agreeWithDevice(device, type);
        } else {
            Logger.debug("isGotR3 = false, 通过默认秘钥协商");
            key = tokenExchanger.agreeWithWifi(listener, device, type);
        }

        return key;
    }


    public String decryptKey(String key) {
        // The hex string is turned into bytes, normalized and hashed with SHA-256. The 32-byte
        // digest is split into a 16-byte iv (bytes 0..15) and a 16-byte key (bytes 16..31) for
        // CodecUtils.deriveKey, and the result is encoded back to a string. If hashing throws, the
        // exception is printed and null bytes go to encode.
        byte[] bytes = ByteUtils.normalize(ByteUtils.hexToBytes(key));

        byte[] udpKeyBytes = null;
        try {
            udpKeyBytes = Sha256Verifier.sha256(bytes);
        } catch (KeyAgreementException e) {
            e.printStackTrace();
        }
        byte[] iv;
        byte[] keySelf;
        byte[] deKeyBytes = null;
        if (udpKeyBytes != null) {
            iv = Arrays.copyOfRange(udpKeyBytes, 0, 16);
            keySelf = Arrays.copyOfRange(udpKeyBytes, 16, 32);
            deKeyBytes = CodecUtils.deriveKey(iv, keySelf);
        }

        return CodecUtils.encode(deKeyBytes);
    }


    public boolean fetchKeyFromCloud(DeviceInfo device) throws KeyAgreementException {
        // Returns false without any request unless the device has both an sn and a udp key.
        if (device == null || device.getSn() == null || device.getSn().isEmpty()
                || device.getUdpKey() == null || device.getUdpKey().isEmpty())
            return false;

        Logger.error("sstwzs", "getTokenAndK1FromCloud device:" + device + " sn:" + device.getSn() +
                " udpkey:" + device.getUdpKey());

        return sendToCloud(device);
    }


    private boolean sendToCloud(DeviceInfo device) throws KeyAgreementException {
        if (device == null || TextUtils.isEmpty(device.getSn()) ||
                TextUtils.isEmpty(device.getUdpKey())) {
            Logger.error("udpKeyIdS.isEmpty()");
            return false;
        }

        // Asks the cloud for key material for this udp key; a failed response logs the error code
        // and message, then returns false.
        CloudRequest request = new CloudRequest().udpKey(device.getUdpKey());
        Result result = request.execute((ApiRequest) null);
        if (!result.getBody().isSuccess()) {
            Logger.error("sendToCloudBySDK failed " + result.getBody().getErrorCode() + "--" + result.getBody().getErrorMessage());
            return false;
        }
        Logger.error("sendToCloudBySDK isSuccess");

        // Only the entry whose udpKey equals the requested one is applied. Its aes key, its token
        // and gotR3=true are set together, so later agreements take the agreeWithDevice path. If
        // nothing matches, the method returns false and leaves gotR3 unchanged.
        for (CloudKeyResponse.KeyEntry entry : ((CloudKeyResponse) result.getBody().getData()).keys) {
            // find entry for requested udpKeyId

            if (device.getUdpKey().equals(entry.udpKey)) {
                device.setAesKey(entry.aesKey);
                device.setToken(entry.token);
                device.setUdpKey(entry.udpKey);
                device.setGotR3(true);

                return true;
            }
        }
        Logger.error("sendToCloudBySDK abd udpKeyId");
        return false;
    }

    public void storeSocketKey(SecureSocket socket, String tcpKey) {
        if (TextUtils.isEmpty(tcpKey) || socket == null) {
            Logger.debug("tcpKey == null || tcpKey.isEmpty() || socket == null");
            return;
        }

        // Keyed by hashCode, so getKeyBySocket later finds this key for the same socket object.
        Integer hashCode = socket.hashCode();
        Logger.error("保存秘钥soket = " + hashCode, "key = <hidden>");
        socketKeys.put(hashCode, tcpKey);

        // Both sequence counters go to -1 each time a new key is stored.
        resetSocket(socket);
    }

    //重置
    private void resetSocket(SecureSocket socket) {
        socket.setSendSeq(-1);
        socket.setRecvSeq(-1);
    }

    public void clearSocketKey(SecureSocket socket) {
        if (socket == null) {
            Logger.debug("socket == null");
            return;
        }

        int socketHashCode = socket.hashCode();

        // The counters are reset only if this socket had a stored key; at most one entry is
        // removed.
        for (Integer hashCode : socketKeys.keySet()) {
            Logger.debug("clearTcpKeyBySocket hashCode = " + hashCode);
            if (hashCode.intValue() == socketHashCode) {
                resetSocket(socket);
                socketKeys.remove(hashCode);
                break;
            }
        }
    }
}
