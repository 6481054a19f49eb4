/*
 * Adapts RequestCallback to success and failure hooks. Answers pass through onResult, which splits
 * on ApiResponse.isSuccess, while undelivered requests go straight to onFailure.
 */
package com.branoro.msmartsdk.common.net.http;

/**
 * 云端请求的回调：应答到onResult（成功到onSuccess，其余到onFailure），没有送达到onFailure
 */
public abstract class ApiRequest<T> implements RequestCallback<T> {

    @Override
    public void onAnswer(ApiResponse<T> response) {
        onResult(response);
    }

    @Override
    public void onNoAnswer(ApiResponse<T> response) {
        // Skips onResult, so an override of onResult never sees undelivered requests.
        onFailure(response);
    }

    protected void onResult(ApiResponse<T> response) {
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            onFailure(response);
        }
    }

    protected void onSuccess(ApiResponse<T> response) {
    }

    protected void onFailure(ApiResponse<T> response) {
    }
}
