/*
 * Encodes text as a prefix byte, a one-byte length and the text bytes in the platform default
 * charset.
 */
package com.branoro.msmartsdk.access.local.encoder;

public class PrefixedStringEncoder {
    private byte prefix = (byte)0xFF;
    private String  text;

    public byte[] encode() {
        int offset = 0;
        byte[] encodedBytes;
        // Null or whitespace-only text gives just the prefix and a zero length. Other text is
        // written untrimmed.
        if (text != null && text.trim().length() > 0) {
            encodedBytes = new byte[text.getBytes().length + 2];
            encodedBytes[offset++] = prefix;
            encodedBytes[offset++] = (byte)text.getBytes().length;
            System.arraycopy(text.getBytes(), 0, encodedBytes, offset, text.getBytes().length);
        } else {
            encodedBytes = new byte[] {prefix, 0};
        }

        return encodedBytes;
    }
}
