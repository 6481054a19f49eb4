package com.branoro.msmartsdk.access.local.encoder;

/**
 * Encodes a command byte, followed by a 4-byte value only when that value is nonzero.
 */
public class IntEncoder {
    private byte command;
    private int value = 0;

    public byte[] encode() {
        byte[] encodedBytes;
        // A zero value is sent as the bare command byte. Example: command 0x10 with value 258
        // gives 10 00 00 01 02.
        if (value == 0) {
            encodedBytes = new byte[] {command};
        } else {
            // command followed by the value in big-endian order
            encodedBytes = new byte[5];
            encodedBytes[0] = command;
            encodedBytes[4] = (byte)(value & 0xFF);
            encodedBytes[3] = (byte)((value >> 8) & 0xFF);
            encodedBytes[2] = (byte)((value >> 16) & 0xFF);
            encodedBytes[1] = (byte)((value >> 24) & 0xFF);
        }

        return encodedBytes;
    }
}
