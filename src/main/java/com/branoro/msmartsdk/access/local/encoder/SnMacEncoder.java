/*
 * Packs a serial number and a MAC into a 38-byte block: 32 serial bytes, then 6 bytes from
 * ByteUtils.hexToBytes. A field left empty stays zero-filled.
 */
package com.branoro.msmartsdk.access.local.encoder;

import com.branoro.msmartsdk.common.utils.ByteUtils;

public class SnMacEncoder {
    private String sn;
    private String mac;

    public SnMacEncoder(String sn, String mac) {
        this.sn = sn;
        this.mac = mac;
    }

    public byte[] encode() {
        int i = 38;
        byte[] encodedBytes = new byte[i];

        if ((this.sn != null) && (this.sn.length() > 0)) {
            // Exactly 32 bytes are copied, so the serial must encode to at least 32 bytes.
            System.arraycopy(this.sn.getBytes(), 0, encodedBytes, 0, 32);
        }

        if ((this.mac != null) && (this.mac.length() > 0)) {
            System.arraycopy(ByteUtils.hexToBytes(this.mac), 0, encodedBytes, 32, 6);
        }

        return encodedBytes;
    }
}
