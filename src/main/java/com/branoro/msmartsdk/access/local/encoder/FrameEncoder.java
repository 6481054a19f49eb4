/*
 * Wraps a payload in a UserInfoRequest frame tagged with device type, subtype and sequence, and
 * returns that frame's bytes. It returns null when UserInfoRequest.create returns null.
 */
package com.branoro.msmartsdk.access.local.encoder;

import com.branoro.msmartsdk.access.protocol.UserInfoRequest;

public class FrameEncoder {
    protected byte subType;
    protected byte type;
    protected byte sequence;
    protected byte[] payload;

    public FrameEncoder(byte deviceType, byte subType, byte sequence, byte[] payload) {
        this.type = deviceType;
        this.subType = subType;
        this.sequence = sequence;
        this.payload = payload;
    }

    public byte[] encode() {
        // create takes the sequence before the type and subtype, which differs from this
        // constructor's argument order.
        UserInfoRequest request = UserInfoRequest.create(payload, sequence, type, subType);
        if (request != null) {
            return request.toBytes();
        }
        return null;
    }
}
