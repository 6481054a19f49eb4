/*
 * Reads the first byte of a LAN message body as a command code, which callers compare against the
 * code constants below.
 */
package com.branoro.msmartsdk.access.local.codec;

import com.branoro.msmartsdk.access.protocol.LanMessage;

public class CommandCodeResponse extends Response {

    /**
     * The codes after codeNone run in sequence from 0x64 to 0x6C.
     */
    public static byte codeNone = 0x0;
    public static byte codeStatus = 0x64;
    public static byte codeInfo = 0x65;
    public static byte codeControl = 0x66;
    public static byte codeQuery = 0x67;
    public static byte codeSetting = 0x68;
    public static byte codeNotify = 0x69;
    public static byte codeAck = 0x6A;
    public static byte codeReport = 0x6B;
    public static byte codeHeartbeat = 0x6C;

    private byte code;

    /**
     * Never returns null, unlike the other fromBytes methods here. A null or empty body leaves
     * code at 0, which equals codeNone.
     */
    public static CommandCodeResponse fromBytes(byte[] data) {
        CommandCodeResponse commandCodeResponse = new CommandCodeResponse();

        if (null != data && data.length > 0) {
            commandCodeResponse.code = data[0];
        }

        return commandCodeResponse;
    }

    public byte getCode() {
        return code;
    }

    @Override
    public Response parse(LanMessage message) {
        return fromBytes(message.getBody());
    }

}
