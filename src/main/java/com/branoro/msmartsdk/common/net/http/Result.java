/*
 * Wraps one ApiResponse; get, getBody, getStatus and getResponse all return that same object,
 * which is null if null was given.
 */
package com.branoro.msmartsdk.common.net.http;

/**
 * 一次云端请求的结果，其应答在各个名字下可读
 */
public class Result<T> {
    private final ApiResponse<T> response;

    public Result(ApiResponse<T> response) {
        this.response = response;
    }

    public ApiResponse<T> get() {
        return response;
    }

    public ApiResponse<T> getBody() {
        return response;
    }

    public ApiResponse<T> getStatus() {
        return response;
    }

    public ApiResponse<T> getResponse() {
        return response;
    }
}
