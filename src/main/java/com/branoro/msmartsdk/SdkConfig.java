package com.branoro.msmartsdk;

/**
 * SDK的编译开关
 */
public final class SdkConfig {
    /** A release build: the cloud's own ports, encrypted requests. */
    public static boolean isRelease = true;
    /** Whether devices' data is handled at all. */
    public static boolean enabled = true;
    /** Devices are reached on the LAN only. */
    public static boolean isLocalMode = false;
    /** The device protocols are loaded when the device manager starts. */
    public static boolean loadProtocolOnInit = false;
    /** Devices keep an alias of their own. */
    public static boolean supportsDeviceAlias = true;

    /** The smart-device cloud's address: a setting (the cloud can't be had). */
    public static String cloudHost = "";

    private SdkConfig() {
    }
}
