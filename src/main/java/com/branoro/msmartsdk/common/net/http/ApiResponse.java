/*
 * An immutable result of one request, with each of its four values readable under two getter names
 * that return the same field.
 */
package com.branoro.msmartsdk.common.net.http;

/**
 * 云端请求的应答：请求本身的结果码（0为送达并收到应答）、服务器的错误码（0为成功）、说明和数据
 */
public class ApiResponse<T> {
    private final int code;
    private final int resultCode;
    private final String message;
    private final T data;

    public ApiResponse(int code, int resultCode, String message, T data) {
        this.code = code;
        this.resultCode = resultCode;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        // Both codes must be 0: code 0 with resultCode 5 means an answer came but the request
        // failed, and ApiRequest sends that to onFailure.
        return code == 0 && resultCode == 0;
    }

    public int getCode() {
        return code;
    }

    public int getProtocolCode() {
        return code;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getErrorCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public T getResult() {
        return data;
    }
}
