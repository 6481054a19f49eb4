/*
 * Builds a login payload from a key, an account, a password and a MAC. encode first measures each
 * variable part, sizes the array once and copies the first 16 bytes of the key. It then writes
 * length-prefixed fields in order: the account in UTF-8, the password in the platform default
 * charset, the MAC from ByteUtils.macToBytes, and the account again in GBK. A null or empty string
 * writes a zero length byte and no data. If either account encoding is unsupported, encode logs
 * the error and returns null.
 */
package com.branoro.msmartsdk.access.local.encoder;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;

import java.io.UnsupportedEncodingException;

public class DeviceLoginEncoder {
    private final static String TAG = "g";

    private String password;
    private String account;
    private String mac;

    /**
     * Must hold at least 16 bytes, since encode copies exactly 16 from its start.
     */
    private byte[] key;

    public DeviceLoginEncoder(String account, String password, String mac, byte[] key) {
        this.account = account;
        this.password = password;
        this.mac = mac;
        this.key = key;
    }

    /**
     * Layout: 16-byte key, then length-prefixed account (UTF-8), password,
     * MAC (6 bytes) and the account once more in GBK.
     */
    public byte[] encode() {
        byte[] encodedBytes = null;
        byte[] accountUtf8Bytes = null;
        byte[] accountGbkBytes = null;
        int accountLength;
        int passwordLength;
        int gbkLength;
        if (!TextUtils.isEmpty(this.account)) {
            try {
                accountUtf8Bytes = this.account.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.d(TAG, e.getMessage());

                return null;
            }

            accountLength = accountUtf8Bytes.length;
        } else {
            accountLength = 0;
        }

        if (!TextUtils.isEmpty(this.account)) {
            try {
                accountGbkBytes = this.account.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                Logger.d(TAG, e.getMessage());

                return null;
            }

            gbkLength = accountGbkBytes.length;
        } else {
            gbkLength = 0;
        }

        if (TextUtils.isEmpty(this.password)) {
            passwordLength = 0;
        } else {
            // This is the byte count of the encoded password, and the password field below is sized
            // and copied by this count.
            passwordLength = this.password.getBytes().length;
        }

        int macLength;
        if (TextUtils.isEmpty(this.mac)) {
            macLength = 0;
        } else {
            macLength = 6;
        }

        // The size is 16 key bytes, four length bytes and the field data. Example: account "ab",
        // password "pw" and a MAC give 16 + 4 + 2 + 2 + 6 + 2 = 32 bytes.
        encodedBytes = new byte[accountLength + 1 + 1 + passwordLength + 1 + macLength + 16 + 1 + gbkLength];
        System.arraycopy(this.key, 0, encodedBytes, 0, 16);

        int nextAvailablePosition = 16;

        // Each length prefix is a single byte, so a field must stay within 255 bytes for its
        // prefix to match its data.
        encodedBytes[nextAvailablePosition++] = (byte)accountLength;
        if (accountLength > 0) {
            System.arraycopy(accountUtf8Bytes, 0, encodedBytes, nextAvailablePosition, accountLength);
        }
        nextAvailablePosition += accountLength;

        encodedBytes[nextAvailablePosition++] = (byte)passwordLength;
        if (passwordLength > 0) {
            System.arraycopy(this.password.getBytes(), 0, encodedBytes, nextAvailablePosition, passwordLength);
        }
        nextAvailablePosition += passwordLength;

        // The prefix is 6 whenever mac is non-empty, so ByteUtils.macToBytes must return at least
        // 6 bytes.
        encodedBytes[nextAvailablePosition++] = (byte)macLength;
        if (macLength > 0) {
            System.arraycopy(ByteUtils.macToBytes(this.mac), 0, encodedBytes, nextAvailablePosition, 6);
        }
        nextAvailablePosition += macLength;

        // The GBK account ends the array, so the position does not advance after it.
        encodedBytes[nextAvailablePosition++] = (byte)gbkLength;
        if (gbkLength > 0) {
            System.arraycopy(accountGbkBytes, 0, encodedBytes, nextAvailablePosition, gbkLength);
        }

        return encodedBytes;
    }
}
