/*
 * Adds per-step progress reports that come before the final onComplete or onError.
 */
package com.branoro.msmartsdk.openapi.common;

/**
 * 分步完成的回调：每一步的进度与数据
 */
public interface MSmartStepDataCallback<T> extends MSmartDataCallback<T> {
    void onStepChanged(int step, int progress, T data);
}
