/*
 * Turns a LAN message body into a String through ByteUtils.bytesToString.
 */
package com.branoro.msmartsdk.access.local.codec;

import com.branoro.msmartsdk.access.protocol.LanMessage;
import com.branoro.msmartsdk.common.utils.ByteUtils;

public class StringResponse extends Response {
    private String value;

    public String getValue() {
        return value;
    }

    /**
     * A null or empty body returns null instead of an instance with a null value.
     */
    public static StringResponse fromBytes(byte[] data) {
        StringResponse stringResponsePacket = null;

        if (null != data && data.length != 0) {
            stringResponsePacket = new StringResponse();
            stringResponsePacket.value = ByteUtils.bytesToString(data);
        }

        return stringResponsePacket;
    }

    @Override
    public Response parse(LanMessage message) {
        return fromBytes(message.getBody());
    }
}
