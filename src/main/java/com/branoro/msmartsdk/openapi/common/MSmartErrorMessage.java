/*
 * Carries an SDK failure as a main code, an optional finer code, a text and any attached object.
 * The constructors fill more of these in turn, and every field except the finer code can be
 * changed later through its setter.
 */
package com.branoro.msmartsdk.openapi.common;

import java.io.Serializable;

/**
 * SDK的错误信息：错误码、子错误码、说明和附加数据
 */
public class MSmartErrorMessage implements Serializable {
    private int errorCode;
    /**
     * Stays 0 unless the four-argument constructor is used, since nothing else sets it.
     */
    private int subErrorCode;
    private String errorMessage;
    /**
     * Transient, so serializing the message drops this object and a copy read back has null here.
     */
    private transient Object extras;

    public MSmartErrorMessage() {
    }

    public MSmartErrorMessage(int errorCode) {
        this.errorCode = errorCode;
    }

    public MSmartErrorMessage(int errorCode, String errorMessage, Object extras) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.extras = extras;
    }

    public MSmartErrorMessage(int errorCode, int subErrorCode, String errorMessage, Object extras) {
        // Chains to the three-argument form first, then adds the finer code.
        this(errorCode, errorMessage, extras);
        this.subErrorCode = subErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Object getExtras() {
        return extras;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        // Gives the code, a slash, the subcode and then the text: 5, 2 and "timeout" give "5/2
        // timeout". A missing text prints as null.
        return errorCode + "/" + subErrorCode + " " + errorMessage;
    }
}
