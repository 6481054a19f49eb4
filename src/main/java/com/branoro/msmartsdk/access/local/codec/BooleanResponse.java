/*
 * Turns a LAN message body into a success flag. parse goes through parseResponse to fromBytes,
 * where a first byte of 0x00 means success.
 */
package com.branoro.msmartsdk.access.local.codec;

import com.branoro.msmartsdk.access.protocol.LanMessage;

public class BooleanResponse extends Response {
    private boolean success = false;

    @Override
    public Response parse(LanMessage message) {
        return parseResponse(message);
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns null for a null or empty body. Any nonzero first byte yields an instance whose
     * success stays false.
     */
    public static BooleanResponse fromBytes(byte[] data) {
        BooleanResponse booleanResponsePacket = null;

        if (null != data && data.length > 0) {
            booleanResponsePacket = new BooleanResponse();
            if (data[0] == ((byte) 0x00)) {
                booleanResponsePacket.success = true;
            }
        }

        return booleanResponsePacket;
    }

    public BooleanResponse parseResponse(LanMessage message) {
        return fromBytes(message.getBody());
    }
}
