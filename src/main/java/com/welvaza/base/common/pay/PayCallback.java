package com.welvaza.base.common.pay;

/** A screen that hands a payment to a pay SDK through PayUtils. */
public interface PayCallback {
}
