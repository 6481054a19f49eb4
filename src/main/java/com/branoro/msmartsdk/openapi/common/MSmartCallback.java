/*
 * Callback for work that ends with no result; failures arrive through onError.
 */
package com.branoro.msmartsdk.openapi.common;

/**
 * 无数据的完成回调
 */
public interface MSmartCallback extends MSmartErrorCallback {
    void onComplete();
}
