/*
 * Both outcomes hand over an ApiResponse, so an undelivered request still carries its codes.
 */
package com.branoro.msmartsdk.common.net.http;

/**
 * 云端请求的回调：收到应答，或请求没有送达
 */
public interface RequestCallback<T> {
    void onAnswer(ApiResponse<T> response);

    void onNoAnswer(ApiResponse<T> response);
}
