/*
 * Encodes a code byte, the two string lengths, then both strings back to back in the platform
 * default charset. If either string is null, the result is null.
 */
package com.branoro.msmartsdk.access.local.encoder;

public class TwoStringEncoder {
    public String firstString;
    public String secondString;
    public byte code;

    public TwoStringEncoder(String ssidString, String passwdString, byte code) {
        this.firstString = ssidString;
        this.secondString = passwdString;
        this.code = code;
    }

    public byte[] encode() {
        byte[] result = null;
        if (firstString != null && secondString != null) {
            byte[] ssidBytes = firstString.getBytes();
            byte[] passwdBytes = secondString.getBytes();

            result = new byte[3 + ssidBytes.length + passwdBytes.length];
            int i = 0;
            result[i++] = code;
            result[i++] = (byte)ssidBytes.length;
            result[i++] = (byte)passwdBytes.length;
            System.arraycopy(ssidBytes, 0, result, i, ssidBytes.length);
            // i += ssidBytes.length advances the offset inside the call, so the second string
            // starts at 3 plus the first length. Example: "ab" and "xyz" give 3 + 2 + 3 = 8 bytes.
            System.arraycopy(passwdBytes, 0, result, i += ssidBytes.length, passwdBytes.length);
        }

        return result;
    }
}
