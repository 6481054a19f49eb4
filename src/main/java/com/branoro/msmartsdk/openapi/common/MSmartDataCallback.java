/*
 * Callback whose successful end carries one result of type T; failures still go to onError.
 */
package com.branoro.msmartsdk.openapi.common;

/**
 * 带数据的完成回调
 */
public interface MSmartDataCallback<T> extends MSmartErrorCallback {
    void onComplete(T data);
}
