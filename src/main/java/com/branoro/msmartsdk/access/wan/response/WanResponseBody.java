/*
 * Reply to a frame relayed through the cloud; data holds the device's encrypted answer as a
 * string.
 */
package com.branoro.msmartsdk.access.wan.response;

/**
 * 经云端转发给设备的应答：加密的设备数据
 */
public class WanResponseBody {
    public String data;
}
