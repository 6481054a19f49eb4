/*
 * Builds and checks serial frames in the layout the class comment gives. create holds the fields,
 * and toBytes lays them out with the length byte and the checksum. parse checks the start byte,
 * the length byte and the checksum, then splits the frame back into fields through create.
 */
package com.branoro.msmartsdk.access.protocol;

import java.util.Arrays;

/**
 * 设备串口帧：0xAA、帧长、设备类型、子类型、序号、数据和校验和（前面各字节之和取反加一）
 */
public class UserInfoRequest {
    private byte type;
    private byte subType;
    private byte sequence;
    private byte[] body;

    public static UserInfoRequest create(byte[] payload, byte sequence, byte type, byte subType) {
        // Null payloads and payloads over 250 bytes are refused with null.
        if (payload == null || payload.length > 250) {
            return null;
        }
        UserInfoRequest request = new UserInfoRequest();
        request.body = payload;
        request.sequence = sequence;
        request.type = type;
        request.subType = subType;
        return request;
    }

    /** The frame the bytes hold; null where the start, length or checksum is wrong. */
    public static UserInfoRequest parse(byte[] bytes) {
        // The length byte must equal the whole frame length, checksum included.
        if (bytes == null || bytes.length < 6 || (bytes[0] & 0xff) != 0xAA || (bytes[1] & 0xff) != bytes.length
                || checksum(bytes, bytes.length - 1) != bytes[bytes.length - 1]) {
            return null;
        }
        // The data is everything between the five header bytes and the final checksum byte, so a
        // 6-byte frame gives an empty payload.
        return create(Arrays.copyOfRange(bytes, 5, bytes.length - 1), bytes[4], bytes[2], bytes[3]);
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[body.length + 6];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) bytes.length;
        bytes[2] = type;
        bytes[3] = subType;
        bytes[4] = sequence;
        System.arraycopy(body, 0, bytes, 5, body.length);
        bytes[bytes.length - 1] = checksum(bytes, bytes.length - 1);
        return bytes;
    }

    private static byte checksum(byte[] bytes, int end) {
        int sum = 0;
        // The sum starts at the length byte and skips 0xAA. For example, AA 07 01 02 03 10 sums to
        // 0x1D, so the checksum is 0xE3.
        for (int i = 1; i < end; i++) {
            sum += bytes[i] & 0xff;
        }
        return (byte) (~sum + 1);
    }

    public byte[] getBody() {
        return body;
    }
}
