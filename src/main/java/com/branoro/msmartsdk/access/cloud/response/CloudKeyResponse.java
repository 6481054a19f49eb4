/*
 * Reply listing device keys: each entry pairs a udpKey with its aesKey and token.
 */
package com.branoro.msmartsdk.access.cloud.response;

import java.util.List;

/**
 * 云端返回的设备密钥：每个udpKey对应的aesKey和token
 */
public class CloudKeyResponse {
    public List<KeyEntry> keys;

    public static class KeyEntry {
        public String udpKey;
        public String aesKey;
        public String token;
    }
}
