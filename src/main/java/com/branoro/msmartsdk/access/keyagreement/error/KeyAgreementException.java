package com.branoro.msmartsdk.access.keyagreement.error;

import java.io.IOException;

/**
 * @file KeyAgreementException.java
 * @brief exception in KeyAgreement.
 * error code.\n 110: device response invalid.\n
 * 111: key agreement fail (send, write or read failed).\n
 * 112: udp bind fail or host not resolved\n
 * 113: recv time out\n
 * 114: device return error\n
 * 115: device checksum is invalid.\n
 * 11: socket failure or reply too short.\n
 */
public class KeyAgreementException extends IOException {
    private static final long serialVersionUID = 1L;

    /**
     * construct function.
     */
    public KeyAgreementException(int errorcode) {
        mErrorCode = errorcode;
    }

    /**
     * get error code.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    private int mErrorCode;
}
