/*
 * Outcome of one request: a fixed code and message, the raw `LanMessage` if there was one, and the
 * parsed data when parsing succeeded. Code 0 means success.
 */
package com.branoro.msmartsdk.access.local.request;

import com.branoro.msmartsdk.access.protocol.LanMessage;

public class HttpResult<Result> {
    public final int code;
    public final String message;
    protected LanMessage response;
    /**
     * Null unless `buildResult` stored a non-null parse result.
     */
    protected Result data;

    public HttpResult(int code, String message, LanMessage response) {
        this.message = message;
        this.code = code;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public LanMessage getResponse() {
        return response;
    }

    /**
     * Package-private, so only the request package can attach parsed data.
     */
    void setData(Result data) {
        this.data = data;
    }

    public Result getData() {
        return data;
    }

}
