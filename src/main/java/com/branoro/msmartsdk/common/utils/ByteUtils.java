/*
 * Static, stateless helpers that turn bytes into lower-case hex and back, read little-endian
 * integers, versions and zero-ended text from byte arrays, and check or split appliance label
 * codes. The hex aliases all call toHexString or hexToBytes, and the V2 checks apply isValidQrCode
 * to whatever follows their prefix.
 */
package com.branoro.msmartsdk.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 字节工具：十六进制、小端整数、字符串与设备标识的转换
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** Lower-case hex, two digits a byte; "" for null. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each 4-bit half is shifted and masked before it becomes a digit, so a negative byte
            // such as (byte) 0xAC still gives "ac".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    public static String toHex(byte[] bytes) {
        return toHexString(bytes);
    }

    public static String encodeHex(byte[] bytes) {
        return toHexString(bytes);
    }

    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] decodeHex(String hex) {
        return hexToBytes(hex);
    }

    /** The bytes a hex text stands for (separators ':' and '-' left out); null for null. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // Spaces are removed as well, so "aa:bb", "aa-bb" and "aa bb" give the same bytes.
        String digits = hex.replaceAll("[:\\-\\s]", "");
        // Half the digits, rounded down: "abc" gives {0xAB} and its last digit is never read; a
        // character that is not a hex digit makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] macToBytes(String mac) {
        // Always six bytes, padded with zeros or cut: "aabb" gives {0xAA, 0xBB, 0, 0, 0, 0}.
        return Arrays.copyOf(hexToBytes(mac), 6);
    }

    /** A key's bytes as the hash takes them: none for a missing key. */
    public static byte[] normalize(byte[] bytes) {
        return bytes == null ? new byte[0] : bytes;
    }

    /** Little-endian: the first byte is the lowest. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        // Reads at most four bytes, highest first: {0x01, 0x02} gives 0x0201 = 513, and an empty
        // array gives 0.
        for (int i = Math.min(4, bytes.length) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    public static short bytesToShort(byte[] bytes) {
        // Keeps the low 16 bits: {0x01, 0x02, 0x03} gives 0x0201.
        return (short) bytesToInt(bytes);
    }

    /** Each byte a part of the version: {1, 2, 3} gives "1.2.3". */
    public static String bytesToVersion(byte[] bytes) {
        StringBuilder version = new StringBuilder();
        for (byte b : bytes) {
            // The mask reads each byte as 0 to 255, so a byte of 200 prints as 200 rather than
            // -56.
            version.append(version.length() == 0 ? "" : ".").append(b & 0xff);
        }
        return version.toString();
    }

    /** The text up to the first zero byte. */
    public static String bytesToString(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /** A 12-digit id in pairs: "a1b2c3d4e5f6" gives "a1:b2:c3:d4:e5:f6". */
    public static String formatDeviceId(String deviceId) {
        // A pair that ends the text gets no colon, so an odd length leaves the last character
        // alone: "abcde" gives "ab:cd:e".
        return deviceId.replaceAll("(..)(?!$)", "$1:");
    }

    /** The type a device's SSID names in hex after its first '_': "net_ac_1A2B" gives 0xac; else 0. */
    public static byte deviceTypeFromSsid(String ssid) {
        String[] parts = ssid.split("_");
        try {
            // The cast keeps the low 8 bits, so "net_1ac_x" also gives 0xac; an empty part, as in
            // "net__x", makes parseInt throw and gives 0.
            return parts.length > 1 ? (byte) Integer.parseInt(parts[1], 16) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A device type as the SDK writes it: 0xac gives "0xAC". */
    public static String convert(byte type) {
        // Without the mask a negative byte would print sign-extended.
        return String.format("0x%02X", type & 0xff);
    }

    /** A 16-bit field read unsigned. */
    public static int convert(short value) {
        return value & 0xffff;
    }

    /** A number as the SDK writes it (decimal). */
    public static String convert(int value) {
        return String.valueOf(value);
    }

    /** An appliance's code on its label: the appliance's SSID, "net_" + its type in hex + "_" + 4 hex digits. */
    public static boolean isValidQrCode(String qrCode) {
        // String.matches needs the whole code to fit the pattern, so "net_ac_1A2B3" fails.
        return qrCode != null && qrCode.matches("net_[0-9a-fA-F]{2}_[0-9a-fA-F]{4}");
    }

    /** A code for MSC setup: "msc:" before an appliance's code. */
    public static boolean hasMscPrefix(String qrCode) {
        return qrCode != null && qrCode.startsWith("msc:");
    }

    /** What follows the setup kind's prefix (up to the first ':'), or the whole code. */
    public static String extractQrContent(String qrCode) {
        // With no ':' indexOf gives -1 and the whole code is kept; only the first ':' counts, so
        // "v2:ap:net_ac_1A2B" gives "ap:net_ac_1A2B".
        return qrCode.substring(qrCode.indexOf(':') + 1);
    }

    /** A V2 code for AP setup: "v2:ap:" before an appliance's code. */
    public static boolean isV2ApQrCode(String qrCode) {
        // 6 is the length of "v2:ap:".
        return qrCode != null && qrCode.startsWith("v2:ap:") && isValidQrCode(qrCode.substring(6));
    }

    /** A V2 code for MSC setup: "v2:msc:" before an appliance's code. */
    public static boolean isV2MscQrCode(String qrCode) {
        return qrCode != null && qrCode.startsWith("v2:msc:") && isValidQrCode(qrCode.substring(7));
    }
}
