/*
 * Decodes a device scan reply body into address, port, serial, SSID, version, MAC, signal and
 * related fields. parse and parseResponse both route to fromBytes. The first 41 bytes sit at fixed
 * offsets, and every later offset is shifted by the SSID length byte at index 40. Each field is
 * read only if the buffer reaches the end of its slot, so a short reply gives a partly filled
 * object instead of an error. Parsing never sets deviceId; only setDeviceId does.
 */
package com.branoro.msmartsdk.access.local.codec;

import android.text.TextUtils;

import com.branoro.msmartsdk.access.protocol.LanMessage;
import com.branoro.msmartsdk.common.utils.ByteUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;

public class DeviceScanResponse extends Response implements Serializable {
    private String deviceIp;
    private int devicePort;
    private String deviceSn;
    private String deviceSsid;
    /**
     * Stays -1 when the buffer is too short to reach the packet type byte, which keeps an unread
     * value apart from a decoded 0 or 1.
     */
    private int packetType = -1;
    private int packetLength = 0;
    private int udpVersion = 0;
    private String deviceId;
    private byte deviceType;

    private int serverPort;
    private short hardwareVersion;
    private String protocolVersion;
    private String randomCode;

    private byte[] header;
    private byte flag;
    private byte[] reserved;
    private byte[] deviceMac;
    private boolean online;
    private int wifiSignal;
    private int wifiNoise;
    private byte[] tail;

    @Override
    public Response parse(LanMessage message) {
        return parseResponse(message);
    }

    public String getDeviceIp() {
        return this.deviceIp;
    }

    public int getDevicePort() {
        return this.devicePort;
    }

    public String getDeviceSn() {
        return this.deviceSn;
    }

    public String getDeviceSsid() {
        return this.deviceSsid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Needs setDeviceId to have been called, because parsing leaves deviceId null. Only a
     * 12-character id goes through ByteUtils.formatDeviceId; an id of any other length is returned
     * unchanged.
     */
    public String getFormattedDeviceId() {
        String formattedDeviceId = "";
        if (this.deviceId.length() == 12) {
            formattedDeviceId = ByteUtils.formatDeviceId(this.deviceId);
        } else {
            formattedDeviceId = this.deviceId;
        }

        return formattedDeviceId;
    }

    public byte getDeviceType() {
        return this.deviceType;
    }

    public short getHardwareVersion() {
        return this.hardwareVersion;
    }

    public byte[] getDeviceMac() {
        return this.deviceMac;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    public int getUdpVersion() {
        return udpVersion;
    }

    public String getRandomCode() {
        return randomCode;
    }

    /**
     * Returns null only for null input, so even an empty array yields an instance. An exception
     * thrown while decoding is printed, and the object is returned with the fields set before that
     * point.
     */
    public static DeviceScanResponse fromBytes(byte[] data) {
        if (data == null)
            return null;

        DeviceScanResponse res = new DeviceScanResponse();
        try {
            int dataLength = data.length;

            if (dataLength >= 4){
                // the IP address is sent in reversed byte order
                byte[] ipAddressBytesSoftwayBigEndian = new byte[]{data[3], data[2], data[1], data[0]};
                InetAddress ia = InetAddress.getByAddress(ipAddressBytesSoftwayBigEndian);
                res.deviceIp = ia.getHostAddress();
            }

            if (dataLength >= 8)
                res.devicePort = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 4, 8));

            // The serial number is a fixed 32-byte slot at offsets 8 to 39, decoded with the
            // platform default charset.
            if (dataLength >= 40) {
                byte[] deviceSnBytes = Arrays.copyOfRange(data, 8, 40);
                res.deviceSn = new String(deviceSnBytes);
            }

            // all following fields are shifted by the variable SSID length
            byte deviceSsidLength = (byte) 0;
            // The length is a signed byte, so a value of 0x80 or more reads as negative. The SSID
            // copyOfRange then gets an end before its start of 41 and throws, and decoding stops
            // in the catch block.
            if (dataLength >= 41)
                deviceSsidLength = data[40];

            if (dataLength >= 41 + deviceSsidLength) {
                byte[] deviceSsidBytes = Arrays.copyOfRange(data, 41, 41 + deviceSsidLength);
                res.deviceSsid = new String(deviceSsidBytes);
            }

            if (dataLength >= 42 + deviceSsidLength) {
                // Bit 4 of this byte gives the packet type and the low nibble gives the packet
                // length. Example: 0x35 gives packetType 1 and packetLength 5. With a 10-byte SSID
                // this byte sits at index 51.
                byte hi = data[41 + deviceSsidLength];
                res.packetType = hi >> 4 & (byte)1;
                res.packetLength = hi & (byte)0xF;
            }

            if (dataLength >= 45 + deviceSsidLength)
                res.header = Arrays.copyOfRange(data, 42 + deviceSsidLength, 45 + deviceSsidLength);

            if (dataLength >= 49 + deviceSsidLength)
                res.udpVersion = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 45 + deviceSsidLength, 49 + deviceSsidLength));

            if (dataLength >= 50 + deviceSsidLength)
                res.flag = data[49 + deviceSsidLength];

            if (dataLength >= 53 + deviceSsidLength)
                res.reserved = Arrays.copyOfRange(data, 50 + deviceSsidLength, 53 + deviceSsidLength);

            // The two server port bytes are padded with two zero bytes to make the four-byte input
            // that ByteUtils.bytesToInt takes.
            if (dataLength >= 55 + deviceSsidLength)
                res.serverPort = ByteUtils.bytesToInt(new byte[] {data[53 + deviceSsidLength], data[54 + deviceSsidLength], 0, 0});

            // Each guard checks the end of a whole slot, not just the bytes read from it. The type
            // slot spans offsets 55 and 56, and only 55 is read.
            if (dataLength >= 57 + deviceSsidLength)
                res.deviceType = data[55 + deviceSsidLength];

            // The hardware version slot runs from offset 57 to 62, and only its first two bytes
            // are decoded into the short.
            if (dataLength >= 63 + deviceSsidLength)
                res.hardwareVersion = ByteUtils.bytesToShort(new byte[] {data[57 + deviceSsidLength], data[58 + deviceSsidLength]});

            // Six raw MAC bytes, kept as an array without formatting.
            if (dataLength >= 69 + deviceSsidLength)
                res.deviceMac = Arrays.copyOfRange(data, 63 + deviceSsidLength, 69 + deviceSsidLength);

            // Six bytes at offsets 69 to 74 are turned into a version string by
            // ByteUtils.bytesToVersion.
            if (dataLength >= 75 + deviceSsidLength)
                res.protocolVersion = ByteUtils.bytesToVersion(Arrays.copyOfRange(data, 69 + deviceSsidLength, 75 + deviceSsidLength));

            // Only a byte equal to exactly 1 counts as online; any other value gives false.
            if (dataLength >= 76 + deviceSsidLength)
                res.online = 1 == data[75 + deviceSsidLength];

            if (dataLength >= 78 + deviceSsidLength) {
                // Signal and noise are signed bytes widened to int, so raw values of 0x80 and
                // above become negative numbers.
                res.wifiSignal = data[76 + deviceSsidLength];
                res.wifiNoise = data[77 + deviceSsidLength];
            }

            // A 16-byte slot at offsets 78 to 93 is converted by ByteUtils.bytesToString.
            if (dataLength >= 94 + deviceSsidLength)
                res.randomCode = ByteUtils.bytesToString(Arrays.copyOfRange(data, 78 + deviceSsidLength, 94 + deviceSsidLength));

            // A complete record is 98 bytes plus the SSID length, and the last four bytes are kept
            // as tail.
            if (dataLength >= 98 + deviceSsidLength) {
                res.tail = Arrays.copyOfRange(data, 94 + deviceSsidLength, 98 + deviceSsidLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the SSID is non-empty and the type byte was missing or zero, the type is derived
        // from the SSID through ByteUtils.deviceTypeFromSsid.
        if(res != null && !TextUtils.isEmpty(res.getDeviceSsid()) && res.getDeviceType() == 0){
            res.deviceType = ByteUtils.deviceTypeFromSsid(res.getDeviceSsid());
        }

        return res;
    }

    public DeviceScanResponse parseResponse(LanMessage message) {
        return fromBytes(message.getBody());
    }

    @Override
    public String toString() {
        return "DeviceScanResult{, deviceSSID='" + deviceSsid + '\'' + ", deviceID='" + deviceId + '\'' + ", deviceSN='" + deviceSn + '\'' + ", deviceType=" + deviceType + ", protocolVersion=" + protocolVersion + ", deviceMAC='" + deviceMac + '\'' + ", udpVersion='" + udpVersion + '\'' + ", randomCode='" + randomCode + '\'' + ", deviceIP=" + deviceIp + ", devicePort=" + devicePort + "} " + super.toString();
    }
}
