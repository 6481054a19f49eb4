/*
 * Frames application data for encrypted LAN traffic with devices and unframes the replies, over
 * TCP buffers and UDP datagrams. Outgoing data gets a 2-byte counter prefix and random filler up
 * to a 16-byte boundary. It then gets the 6-byte header from buildHeader, AES encryption, and a
 * SHA-256 hash over the header plus the unencrypted padded message. Incoming packets are split by
 * PacketHeader, decrypted by AesCrypto and checked against that hash by Sha256Verifier. State
 * lives outside this class: the per-device sequence and isReady flag in DeviceInfo, per-socket
 * send and receive counters in SecureSocket, and keys in KeyManager. When isReady is set, every
 * path passes plaintext through if SdkFlags.allowPlainText is on and yields null otherwise.
 */
package com.branoro.msmartsdk.access.packet;

import android.annotation.SuppressLint;

import com.branoro.msmartsdk.access.connection.SecureSocket;
import com.branoro.msmartsdk.access.device2.DeviceInfo;
import com.branoro.msmartsdk.access.device2.DeviceManager;
import com.branoro.msmartsdk.access.device2.KeyManager;
import com.branoro.msmartsdk.access.keyagreement.error.KeyAgreementException;
import com.branoro.msmartsdk.access.keyagreement.net.KeyAgreementCodec;
import com.branoro.msmartsdk.access.connection.lan.util.CodecUtils;
import com.branoro.msmartsdk.access.connection.lan.util.SdkFlags;
import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;

import java.net.DatagramPacket;
import java.util.Arrays;

/**
 * 报文加解密 TCP + UDP
 */
public class PacketProcessor {
    /**
     * This shared registry is used to look up devices by IP and to drop a device, or its socket,
     * whenever a packet fails a check.
     */
    private DeviceManager deviceRegistry = DeviceManager.getInstance();
    /**
     * These are the magic bytes that start every framed packet; buildHeader copies them into bytes
     * 0–1.
     */
    public final byte[] header = new byte[]{(byte) 0x83, (byte) 0x70};

    private boolean isEmptyOrError(byte[] headerCmd) {
        // Returns true for a missing command or for the 0x0f command nibble, which marks an
        // unencrypted error or status packet.
        return headerCmd == null || headerCmd.length <= 0 || (headerCmd[0] & 0x0f) == 0x0f;
    }

    public boolean hasMagic(byte[] body) {
        // At least two bytes are required before CodecUtils.bytesMatch compares the buffer against
        // the magic.
        return (body != null && body.length >= 2) && CodecUtils.bytesMatch(header, body);
    }

    /**
     * 解密 UDP
     *
     * @throws KeyAgreementException
     */
    @SuppressLint("NewApi")
    public boolean decodeUdpPacket(DatagramPacket udpPacket) throws KeyAgreementException {
        // getData may return a larger receive buffer, so only the first getLength bytes are taken.
        byte[] data = Arrays.copyOfRange(udpPacket.getData(), 0, udpPacket.getLength());
        byte[] magic = Arrays.copyOfRange(data, 0, 2);
        String deviceIP = udpPacket.getAddress().getHostAddress();
        // An unknown sender IP gets a fresh record, so deviceInfo is never null below.
        DeviceInfo deviceInfo = deviceRegistry.findByIp(deviceIP);
        if (deviceInfo == null) {
            deviceInfo = deviceRegistry.getOrCreateByIp(deviceIP);
        }

        // A datagram without the 0x83 0x70 prefix is treated as plaintext. When allowed, it is
        // accepted unchanged and the device is marked ready; otherwise false tells the caller to
        // drop it.
        if (!Arrays.equals(magic, CodecUtils.hexToBytes("8370"))) {
            if (SdkFlags.allowPlainText) {
                deviceInfo.setReady(true);
                udpPacket.setData(data);
            } else {
                return false;
            }
            return true;
        }
        // Any framed datagram clears the ready flag, switching the device back to encrypted
        // handling for both directions.
        deviceInfo.setReady(false);
        PacketHeader packet = new PacketHeader("udp");
        byte[] rawHeader = packet.getHeader(data);
        byte[] rawHeaderCmdCode = packet.getCommandByte(rawHeader);
        // For UDP this is the 16-byte trailer, not the 32-byte hash, and it is only used on the
        // 0x0f path.
        byte[] rawSignature = packet.getTrailer(data);
        // Datagrams of 8 bytes or fewer cannot hold a header plus data, so they end with code 214.
        if (data.length > 8 && hasMagic(data)) {
            if (isEmptyOrError(rawHeaderCmdCode)) {
                // The bytes after offset 8, up to the trailer, are read as text. Exactly "ERROR"
                // removes the device and raises 114. Anything else is delivered unencrypted, with
                // the trailer handed to the registry.
                byte[] body = packet.getBody(data);
                String error = new String(body);
                if ("ERROR".equals(error)) {
                    deviceRegistry.clearDevice(deviceInfo);
                    throw new KeyAgreementException(114);
                } else {
                    deviceRegistry.handleDeviceData(deviceInfo, rawSignature);
                    udpPacket.setData(body);
                }
            } else {
                // The decryption key is the one cached on the device record, whereas
                // encodeUdpPacket asks KeyManager for its key.
                String udpKey = deviceRegistry.findByIp(deviceIP).getCachedKey();
                if (udpKey == null) {
                    throw new KeyAgreementException(213);
                }
                byte[] payload = packet.getPayload(data);
                byte[] decrypted = AesCrypto.getInstance().decryptWithHexKey(payload, udpKey);
                // The first two decrypted bytes are the sender's counter. It is stored on the
                // device before the hash and sequence checks run.
                int count = packet.readCounter(decrypted);
                deviceInfo.setSequence(count);
                byte[] signature = packet.getSignature(data);
                // This rebuilds exactly what the sender hashed: the header and the decrypted
                // padded message, followed by the received hash as the last 32 bytes, which verify
                // splits off.
                byte[] signatureMessage = new byte[rawHeader.length + decrypted.length + signature.length];
                System.arraycopy(rawHeader, 0, signatureMessage, 0, rawHeader.length);
                System.arraycopy(decrypted, 0, signatureMessage, rawHeader.length, decrypted.length);
                System.arraycopy(signature, 0, signatureMessage, rawHeader.length + decrypted.length, signature.length);
                int paddingLength = packet.getPaddingLength(data);

                // Drops the 2-byte counter and the filler: 32 decrypted bytes with padding nibble
                // 10 give bytes 2 to 21, which is 20 bytes.
                byte[] plaintext = Arrays.copyOfRange(decrypted, 2, decrypted.length - paddingLength);
                Logger.debug("udpPacketAnalyze Ip " + deviceIP + " plainText:" + ByteUtils.toHexString(plaintext));
                udpPacket.setData(plaintext);

                // Bytes 2–3 of the rebuilt message are reduced by 16 for the trailer before
                // hashing. Only signatureMessage changes; data is left as received.
                packet.adjustSequence(signatureMessage);
                boolean verify = Sha256Verifier.verify(signatureMessage);
                if (!verify) {
                    Logger.info("Attention：UdpData is modified!!!");
                    throw new KeyAgreementException(331);
                }
                // recordSequence decides whether the counter is acceptable. A refusal forgets the
                // device and raises 35.
                if (!deviceInfo.recordSequence(count)) {
                    deviceRegistry.clearDevice(deviceInfo);
                    Logger.info("Attention：UdpData's count is wrong!!!");
                    throw new KeyAgreementException(35);
                }
            }
        } else {
            throw new KeyAgreementException(214);
        }
        return true;
    }

    /**
     * TCP 数据解析
     */
    @SuppressLint("NewApi")
    public byte[] decodePacket(byte[] sstBuf, DeviceInfo deviceInfo, SecureSocket secureSocket, byte[] k1) throws KeyAgreementException {
        // Returns null when nothing could be decoded: plaintext is disallowed, a key is missing,
        // or the command nibble is not 0x0f, 1 or 3.
        byte[] returnValue = null;
        if (deviceInfo.isReady()) {
            if (SdkFlags.allowPlainText) {
                returnValue = sstBuf;
            } else {
                returnValue = null;
            }
            return returnValue;
        }
        // AP模式下不解密
        if (deviceInfo.getStatus() == 0) {
            Logger.debug("socket = " + secureSocket.hashCode() + "device: " + deviceInfo.getIp() + "is DEVICE_STATUS_AP");
            return sstBuf;
        }

        if (hasMagic(sstBuf)) {

            // A low nibble of 0x0f means the bytes from offset 8 are returned as they are. The
            // text "ERROR" instead drops this socket's registration and raises 114.
            if ((sstBuf[5] & 0x0f) == 0x0f) {
                PacketHeader header = new PacketHeader("tcp");
                byte[] body = header.getBody(sstBuf);
                String error = new String(body);
                if ("ERROR".equals(error)) {
                    Logger.info("socket: " + secureSocket.hashCode() + " ERROR");
                    deviceRegistry.clearDeviceSocket(deviceInfo, secureSocket);
                    throw new KeyAgreementException(114);
                }
                return body;
            }

            // Encrypted packets need more than the 8 leading bytes.
            if (sstBuf.length <= 8) {
                Logger.info("socket: " + secureSocket.hashCode() + " 数据包长度问题, sstBuf.length=" + sstBuf.length);
                throw new KeyAgreementException(500);
            }

            byte headerCmd = (byte) (sstBuf[5] & 0x0f);

            // Command 1 is a key agreement reply, decoded with k1. Command 3 is encrypted data,
            // decoded with the socket's key of type 2.
            if (headerCmd == 1) {
                Logger.info("socket: " + secureSocket.hashCode() + " SstSetting.RESPONSE_CMD");
                returnValue = decryptResponse(sstBuf, deviceInfo, secureSocket, k1);

            } else if (headerCmd == 3) {
                String key = KeyManager.getInstance().getKeyBySocket(secureSocket, 2);
                returnValue = decryptTcpBody(sstBuf, deviceInfo, secureSocket, key);
            }
        } else {
            throw new KeyAgreementException(214);
        }

        return returnValue;
    }

    /**
     * TCP 报文应答解析
     */
    private byte[] decryptResponse(byte[] rawBytes, DeviceInfo deviceInfo, SecureSocket secureSocket, byte[] k1) throws KeyAgreementException {
        // Without the caller's k1 there is nothing to decode against, so null is returned and the
        // caller sees no data.
        if (k1 == null) {
            Logger.warn("k1 is null, ip: " + deviceInfo.getIp() + "socket hashCode: = " + secureSocket.hashCode());
            return null;
        }
        // The reply is decoded with k1 in hex text form. The result is CodecUtils.combine of k1
        // and the returned k2.
        byte[] k2 = new KeyAgreementCodec().decodeReply(rawBytes, CodecUtils.bytesToHex(k1));
        return CodecUtils.combine(k1, k2);
    }

    /**
     * TCP 数据解析
     */
    private byte[] decryptTcpBody(byte[] rawBytes, DeviceInfo deviceInfo, SecureSocket secureSocket, String k2) throws KeyAgreementException {
        // k2 here is the hex key that decodePacket fetched for the socket.
        if (k2 == null) {
            Logger.warn("key is null, ip: " + deviceInfo.getIp() + "socket hashCode: = " + secureSocket.hashCode());
            return null;
        }
        PacketHeader packet = new PacketHeader("tcp");
        byte[] payload = packet.getPayload(rawBytes);
        byte[] decrypted = AesCrypto.getInstance().decryptWithHexKey(payload, k2);
        byte[] header = packet.getHeader(rawBytes);
        byte[] signature = packet.getSignature(rawBytes);
        byte[] signatureMessage = new byte[header.length + decrypted.length
                + signature.length];
        System.arraycopy(header, 0, signatureMessage, 0, header.length);
        System.arraycopy(decrypted, 0, signatureMessage, header.length,
                decrypted.length);
        System.arraycopy(signature, 0, signatureMessage, header.length
                + decrypted.length, signature.length);
        int receiveCount = packet.readCounter(decrypted);
        // A hash mismatch drops the socket's registration and raises 332 before any counter is
        // touched.
        boolean verify = Sha256Verifier.verify(signatureMessage);
        if (!verify) {
            Logger.info("socket: " + secureSocket.hashCode() + "Attention:TcpData is modified!!!");
            deviceRegistry.clearDeviceSocket(deviceInfo, secureSocket);
            throw new KeyAgreementException(332);
        }

        // After the increment, recvSeq holds the smallest acceptable counter. Having accepted 10,
        // it becomes 11, so 11 or 15 pass and 10 is rejected.
        secureSocket.setRecvSeq(secureSocket.getRecvSeq() + 1);

        // 计数回绕(期望65534时收到0)不视为重放
        boolean isWrapped = secureSocket.getRecvSeq() == 65534 && receiveCount == 0;
        boolean isReplay = !isWrapped && receiveCount < secureSocket.getRecvSeq();
        if (isReplay) {
            deviceRegistry.clearDeviceSocket(deviceInfo, secureSocket);
            Logger.info("Attention:TcpData occur replay attack!!!, recvCount = " + receiveCount + " socket getRecvCount() = " + secureSocket.getRecvSeq());
            throw new KeyAgreementException(34);
        }
        // The counter actually received is stored, so gaps are allowed and the next packet must
        // exceed it.
        secureSocket.setRecvSeq(receiveCount);

        // The padding nibble comes from byte 5 of the packet. The slice then drops the counter and
        // that many filler bytes.
        int paddingLength = packet.getPaddingLength(rawBytes);
        return Arrays.copyOfRange(decrypted, 2, decrypted.length
                - paddingLength);
    }

    /**
     * AES加密
     *
     * @param raw  要加密的字节数组
     * @return 返回加密后的字节数组
     */
    public byte[] encodeUdpPacket(byte[] raw, String ipv4, int recKeyType) throws KeyAgreementException {
        // Broadcast datagrams go out unencrypted.
        if ("255.255.255.255".equals(ipv4)) {
            return raw;
        }
        DeviceInfo deviceInfo = deviceRegistry.findByIp(ipv4);
        // Fails with 22224 when the device is unknown or has no UDP key on record, even though the
        // key used below comes from KeyManager.
        if (deviceInfo == null || deviceInfo.getUdpKey() == null) {
            throw new KeyAgreementException(22224);
        }
        byte[] plain = new byte[raw.length + 2];
        // The counter advances before the ready check, so plaintext sends also use up a value.
        // toBytes keeps only its low 16 bits.
        deviceInfo.setSequence(deviceInfo.getSequence() + 1);
        byte[] count = toBytes(deviceInfo.getSequence());
        Logger.info("Sstcount", "" + deviceInfo.getSequence());
        System.arraycopy(count, 0, plain, 0, count.length);
        System.arraycopy(raw, 0, plain, count.length, raw.length);
        byte[] header = buildHeader(raw);
        if (deviceInfo.isReady()) {
            if (SdkFlags.allowPlainText) {
                return raw;
            }
            return null;
        }

        // recKeyType selects which stored key for this IP is used; a missing key raises 11.
        String udpKey = KeyManager.getInstance().getKeyByIp(ipv4, recKeyType);
        if (udpKey == null) {
            throw new KeyAgreementException(11);
        }

        AesCrypto aesUtil = AesCrypto.getInstance();

        // Raw 20 bytes plus the counter give 22, which is padded to 32; header byte 5 then carries
        // padding 10.
        byte[] message = aesUtil.padRandom(plain);
        byte[] tempData = new byte[header.length + message.length];
        System.arraycopy(header, 0, tempData, 0, header.length);
        System.arraycopy(message, 0, tempData, header.length, message.length);
        // The hash covers the header and the padded plaintext, not the ciphertext. This matches
        // what the decode paths rebuild after decrypting.
        byte[] signature = Sha256Verifier.sha256(tempData);
        byte[] udpKeyBytes = CodecUtils.hexToBytes(udpKey);
        byte[] encryptedData = aesUtil.encrypt(message, udpKeyBytes);
        // The result is the header, the ciphertext and then the 32-byte hash; no trailer is
        // appended here.
        byte[] mResult = new byte[header.length + encryptedData.length + signature.length];
        System.arraycopy(header, 0, mResult, 0, header.length);
        System.arraycopy(encryptedData, 0, mResult, header.length, encryptedData.length);
        System.arraycopy(signature, 0, mResult, header.length + encryptedData.length, signature.length);
        return mResult;
    }

    /**
     * 对一条新的命令进行打包操作
     */
    public byte[] encodeTcpPacket(SecureSocket secureSocket, byte[] data, DeviceInfo deviceInfo) throws KeyAgreementException {
        byte[] returnValue;
        if (deviceInfo.isReady()) {
            if (SdkFlags.allowPlainText) {
                returnValue = data;
            } else {
                returnValue = null;
            }

            return returnValue;
        }

        // Status 0 is the AP mode that decodePacket also leaves unencrypted.
        if (deviceInfo.getStatus() == 0) {
            return data;
        }

        byte[] plain = new byte[data.length + 2];

        // The send counter is per socket and advances before the key lookup below.
        secureSocket.setSendSeq(secureSocket.getSendSeq() + 1);
        byte[] count = toBytes(secureSocket.getSendSeq());
        System.arraycopy(count, 0, plain, 0, count.length);
        System.arraycopy(data, 0, plain, count.length, data.length);
        byte[] header = buildHeader(data);

        AesCrypto aesUtil = AesCrypto.getInstance();

        byte[] message = aesUtil.padRandom(plain);

        byte[] tempData = new byte[header.length + message.length];
        System.arraycopy(header, 0, tempData, 0, header.length);
        System.arraycopy(message, 0, tempData, header.length, message.length);
        byte[] tcpSignature = Sha256Verifier.sha256(tempData);

        // Key type 0 is used for sending, while decodePacket reads type 2 for received data.
        String key = KeyManager.getInstance().getKeyBySocket(secureSocket, 0);

        if (key == null) {
            Logger.info("key is null, 无法进行秘钥协商");
            return null;
        }

        byte[] tcpKeyBytes = CodecUtils.hexToBytes(key);
        byte[] tcpData = aesUtil.encrypt(message, tcpKeyBytes);

        byte[] requestBuf = new byte[header.length + tcpData.length + tcpSignature.length];
        System.arraycopy(header, 0, requestBuf, 0, header.length);
        System.arraycopy(tcpData, 0, requestBuf, header.length, tcpData.length);
        System.arraycopy(tcpSignature, 0, requestBuf, header.length + tcpData.length, tcpSignature.length);
        return requestBuf;
    }

    private byte[] buildHeader(byte[] raw) {
        byte[] mHead = new byte[]{0x20, 0x00};
        byte[] header = new byte[6];
        byte[] length;
        // Bytes 2–3 get the message length plus 30, which is the total packet length minus 8. Raw
        // 20 bytes give a 32-byte message, so 62 goes here and the packet is 70 bytes in all.
        if ((raw.length + 2) % 16 == 0) {
            length = toBytes(raw.length + 16 * 2);
        } else {
            length = toBytes(((raw.length + 2) / 16 + 1) * 16 + 30);
        }
        System.arraycopy(this.header, 0, header, 0, this.header.length);
        System.arraycopy(length, 0, header, 2, length.length);
        System.arraycopy(mHead, 0, header, 2 + length.length, mHead.length);
        //YYYY代表保留字节数, XXXX代表变长消息头长度(本协议恒定为6)
        header[5] = (byte) (((byte) (16 - ((raw.length + 2) % 16) & 0xff) << 4) | 6);
        return header;
    }

    /**
     * Values are written big-endian and only the low 16 bits are kept, so 65536 wraps to 0x00
     * 0x00.
     */
    private byte[] toBytes(int value) {
        return new byte[]{(byte) ((value >> 8) & 0xff), (byte) (value & 0xff)};
    }

}
