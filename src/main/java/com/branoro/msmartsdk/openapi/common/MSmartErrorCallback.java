/*
 * Failure half shared by every SDK callback; it receives the error's codes and its message.
 */
package com.branoro.msmartsdk.openapi.common;

/**
 * 失败回调
 */
public interface MSmartErrorCallback {
    void onError(MSmartErrorMessage errorMessage);
}
