/*
 * Process-wide LAN switches for accepting plain-text packets and for older devices; both start
 * off, and anything can change them.
 */
package com.branoro.msmartsdk.access.connection.lan.util;

/**
 * 局域网通信开关：是否接受明文数据包，是否支持无需密钥协商的旧设备
 */
public final class SdkFlags {
    public static boolean allowPlainText = false;
    public static boolean legacySupport = false;

    private SdkFlags() {
    }
}
