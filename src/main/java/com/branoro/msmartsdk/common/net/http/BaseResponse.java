/*
 * Base for parsers that turn an answer's text into resultClass data while recording its error
 * fields.
 */
package com.branoro.msmartsdk.common.net.http;

/**
 * 应答内容的解析：服务器的错误码与说明，成功时的数据
 */
public abstract class BaseResponse<T> {
    protected final Class<T> resultClass;
    protected int errorCode;
    protected String message;

    public BaseResponse(Class<T> resultClass) {
        this.resultClass = resultClass;
    }

    /** The data of the answer's text; errorCode and message are set on the way. */
    public abstract T parse(String text) throws Exception;

    public boolean isSuccess() {
        // errorCode starts at 0, so this is true before parse runs or when parse never sets it.
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
