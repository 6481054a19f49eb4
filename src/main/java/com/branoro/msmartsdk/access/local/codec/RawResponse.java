/*
 * Keeps the LAN message body undecoded. parse stores the body on this instance and returns the
 * same object, not a new one.
 */
package com.branoro.msmartsdk.access.local.codec;

import com.branoro.msmartsdk.access.protocol.LanMessage;

public class RawResponse extends Response {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    @Override
    public Response parse(LanMessage message) {
        this.data = message.getBody();
        return this;
    }
}
