/*
 * Receives each event the SDK reports, one MSmartEvent per call.
 */
package com.branoro.msmartsdk.openapi.event;

/**
 * SDK事件监听
 */
public interface MSmartEventListener {
    void onSDKEventNotify(MSmartEvent event);
}
