/*
 * Joins a door key, a user id and the creation time in seconds since the epoch into one
 * comma-separated text for a QR code.
 */
package com.raltero.door.model;

/**
 * 二维码门禁的开门内容：门的密钥、用户和生成时间
 */
public class QrCodeContent {

    private final String key;
    private final String userId;
    private final long createTime;

    public QrCodeContent(String key, String userId) {
        this.key = key;
        this.userId = userId;
        this.createTime = System.currentTimeMillis() / 1000;
    }

    public String getContent() {
        return key + "," + userId + "," + createTime;
    }
}
