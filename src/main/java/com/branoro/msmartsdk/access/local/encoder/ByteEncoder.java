/*
 * Wraps the single stored byte in a one-element array.
 */
package com.branoro.msmartsdk.access.local.encoder;

public class ByteEncoder {
    private byte value;

    public byte[] encode() {
        return new byte[] {value};
    }
}
