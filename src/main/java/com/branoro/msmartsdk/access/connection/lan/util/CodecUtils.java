/*
 * Byte helpers for LAN traffic. Hex conversion is passed to ByteUtils under several names, and the
 * class adds a prefix comparison, concatenation, and a byte-wise XOR on which deriveKey is built.
 */
package com.branoro.msmartsdk.access.connection.lan.util;

import com.branoro.msmartsdk.common.utils.ByteUtils;

/**
 * 局域网通信编解码工具：十六进制、字节比较、拼接、异或与密钥派生
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    /**
     * fromHex, hexToBytes and decode make the same call; toHex and bytesToHex likewise share one.
     */
    public static byte[] fromHex(String hex) {
        return ByteUtils.hexToBytes(hex);
    }

    public static byte[] hexToBytes(String hex) {
        return ByteUtils.hexToBytes(hex);
    }

    public static byte[] decode(String hex) {
        return ByteUtils.hexToBytes(hex);
    }

    public static String toHex(byte[] bytes) {
        return ByteUtils.toHexString(bytes);
    }

    public static String bytesToHex(byte[] bytes) {
        return ByteUtils.toHexString(bytes);
    }

    /** The bytes in hex; null for none. */
    public static String encode(byte[] bytes) {
        // Unlike toHex and bytesToHex, a null array gives null without calling ByteUtils.
        return bytes == null ? null : ByteUtils.toHexString(bytes);
    }

    /** Whether the data begins with the expected bytes (is them, for data of their length). */
    public static boolean bytesMatch(byte[] expected, byte[] data) {
        // Null on either side, or data shorter than expected, gives false; an empty expected array
        // matches any non-null data.
        if (expected == null || data == null || data.length < expected.length) {
            return false;
        }
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != data[i]) {
                return false;
            }
        }
        return true;
    }

    public static byte[] combine(byte[] first, byte[] second) {
        // Neither array may be null; for example {1,2} and {3} give {1,2,3}.
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    /** Byte by byte, over the shorter of the two. */
    public static byte[] xor(byte[] a, byte[] b) {
        // Bytes past the end of the shorter array are dropped, so {1,2,3} XOR {3} gives {2}.
        byte[] out = new byte[Math.min(a.length, b.length)];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    /** The session key from the hash's two halves: the one masked with the other. */
    public static byte[] deriveKey(byte[] iv, byte[] key) {
        // The key is as long as the shorter of the two inputs, as in xor.
        return xor(iv, key);
    }
}
