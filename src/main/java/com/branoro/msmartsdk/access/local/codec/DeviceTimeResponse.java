/*
 * Decodes a time and version buffer whose first six bytes are BCD. fromBytes converts each of them
 * with decodeBcd and merges the hardware and protocol bytes into one number. The length check asks
 * for at least 20 bytes, although only the first six are read. parse feeds the LAN message body
 * straight into fromBytes.
 */
package com.branoro.msmartsdk.access.local.codec;

import com.branoro.msmartsdk.access.protocol.LanMessage;

public class DeviceTimeResponse extends Response {
    private byte functionCode;
    private short hardwareAndProtocol;
    private byte version;
    private byte year;
    private byte week;

    public static DeviceTimeResponse fromBytes(byte[] dayTimeBuffer) {
        DeviceTimeResponse result = null;
        // A null buffer or one shorter than 20 bytes returns null.
        if(dayTimeBuffer != null && dayTimeBuffer.length >= 20) {
            result = new DeviceTimeResponse();

            result.functionCode         = decodeBcd(dayTimeBuffer[0]);
            byte hardware               = decodeBcd(dayTimeBuffer[1]);
            byte protocol               = decodeBcd(dayTimeBuffer[2]);
            // Example: hardware 0x12 and protocol 0x05 decode to 12 and 5, giving 12 * 100 + 5 =
            // 1205.
            result.hardwareAndProtocol  = (short)(hardware*100 + protocol);
            result.version              = decodeBcd(dayTimeBuffer[3]);
            result.year                 = decodeBcd(dayTimeBuffer[4]);
            result.week                 = decodeBcd(dayTimeBuffer[5]);
        }

        return result;
    }

    public byte getFunctionCode() {
        return functionCode;
    }

    public short getHardwareAndProtocol() {
        return hardwareAndProtocol;
    }

    public byte getVersion() {
        return version;
    }

    public byte getYear() {
        return year;
    }

    public byte getWeek() {
        return week;
    }

    @Override
    public Response parse(LanMessage message) {
        return fromBytes(message.getBody());
    }

    @Override
    public String toString() {
        String functionCodeText         = String.valueOf(functionCode);
        String hardwareAndProtocolText  = String.valueOf(hardwareAndProtocol);
        String versionText              = String.valueOf(version);
        String yearText                 = String.valueOf(year);
        String weekText                 = String.valueOf(week);

        // Appends each decoded field to the default toString of the superclass.
        return super.toString() + " functionCode: " + functionCodeText
                + " hardwareAndProtocol: " + hardwareAndProtocolText
                + " version: " + versionText
                + " year: " + yearText
                + " week: " + weekText;
    }

    /**
     * Joins the two nibbles as decimal digits: 0x47 gives 4 * 10 + 7 = 47. Nibbles above 9 are not
     * rejected, so 0xFF gives 165, which wraps to -91 as a byte.
     */
    private static byte decodeBcd(byte value) {
        return (byte)(((value & 0xf0) >> 4) * 10 + (value & 0x0f));
    }
}
