/*
 * Returns a single zero byte on every call, since it keeps no state.
 */
package com.branoro.msmartsdk.access.local.encoder;

public class ZeroEncoder {
    public byte[] encode() {
        return new byte[] {0};
    }
}
