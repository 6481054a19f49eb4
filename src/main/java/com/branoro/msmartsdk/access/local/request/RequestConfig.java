/*
 * Serializable settings for one device request: target, message type and id, payload, timeout, and
 * whether to wait for an encrypted reply.
 */
package com.branoro.msmartsdk.access.local.request;

import java.io.Serializable;

public class RequestConfig implements Serializable {
    protected String address;
    protected short deviceType;
    protected short messageType;
    protected int messageId;
    protected byte[] payload;
    protected int timeout;
    protected boolean encrypted;
    protected boolean retryable;
    protected boolean resendable;

    /**
     * Uses a default 5000 ms timeout and works out `encrypted` from the message type.
     */
    public RequestConfig(String address, short deviceType, short messageType, int messageId, byte[] payload) {
        this.address = address;
        this.deviceType = deviceType;
        this.messageType = messageType;
        this.messageId = messageId;
        this.payload = payload;
        this.timeout = 5000;
        // The short is read as unsigned. For example, (short)0x8001 gives 32769, which is above
        // 0x8000, so the request is encrypted. 0x8000 itself gives 32768, which is not above
        // 0x8000, so it is not.
        int pos = 0xFFFF & messageType;
        this.encrypted = pos > 0x8000;
        this.retryable = true;
        this.resendable = true;
    }

    /**
     * Leaves `encrypted` false unless `setEncrypted` is called; nothing is worked out from the
     * message type here.
     */
    public RequestConfig(String address, short deviceType, short messageType, int messageId, byte[] payload, int timeout) {
        this.address = address;
        this.deviceType = deviceType;
        this.messageType = messageType;
        this.messageId = messageId;
        this.payload = payload;
        this.timeout = timeout;
        this.retryable = true;
        this.resendable = true;
    }

    public String getAddress() {
        return address;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public short getMessageType() {
        return messageType;
    }

    public int getMessageId() {
        return messageId;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isResendable() {
        return resendable;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * `RequestWorker.send` calls this with the id of the message it actually built.
     */
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Milliseconds that an encrypted request waits for its reply.
     */
    public int getTimeout() {
        return timeout;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
