/*
 * Turns bytes into hex text.
 */
package com.raltero.door.util;

/**
 * 十六进制转换
 */
public final class HexUtils {

    private HexUtils() {
    }

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first; the & 0xf drops sign extension, so a byte of -1 gives "ff" and
            // 0x0a gives "0a".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
