/*
 * Decodes a status report that arrives wrapped in a UserInfoRequest frame. parseResponse unwraps
 * the message body with UserInfoRequest.parse and passes the inner body to fromBytes, which reads
 * a function code and a 16-bit value. Either step can return null.
 */
package com.branoro.msmartsdk.access.local.codec;

import com.branoro.msmartsdk.access.protocol.LanMessage;
import com.branoro.msmartsdk.access.protocol.UserInfoRequest;

public class DeviceStatusResponse extends Response {
    private byte functionCode;
    private short value;

    @Override
    public Response parse(LanMessage message) {
        return parseResponse(message);
    }

    public static DeviceStatusResponse fromBytes(byte[] data) {
        DeviceStatusResponse deviceStatusResponsePacket = null;

        // Needs at least four bytes. Byte 0 is skipped, byte 1 is the function code, and bytes 2
        // and 3 hold the value with the low byte first.
        if (null != data && data.length > 3) {
            deviceStatusResponsePacket = new DeviceStatusResponse();
            deviceStatusResponsePacket.functionCode = data[1];
            short high = (short) (data[3] << 8);
            short low = data[2];
            // low is masked with 0xFF so that its sign extension cannot overwrite the high byte.
            // Example: bytes 0x34 and 0x12 give 0x1234, which is 4660.
            deviceStatusResponsePacket.value = (short) (high | (low & 0xFF));
        }

        return deviceStatusResponsePacket;
    }

    public short getValue() {

        return value;
    }

    public byte getFunctionCode() {
        return functionCode;
    }

    public DeviceStatusResponse parseResponse(LanMessage message) {
        DeviceStatusResponse deviceStatusResponsePacket = null;

        UserInfoRequest requestPacket = UserInfoRequest.parse(message.getBody());
        if (null != requestPacket) {
            byte[] messageBody = requestPacket.getBody();
            deviceStatusResponsePacket = fromBytes(messageBody);
        }

        return deviceStatusResponsePacket;
    }
}
