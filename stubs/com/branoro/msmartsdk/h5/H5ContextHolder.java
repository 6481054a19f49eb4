/*
 * Stand-in for the smart-device SDK's H5 context holder (that part of the SDK is missing): keeps
 * the application context for the H5 screen.
 */
package com.branoro.msmartsdk.h5;

import android.content.Context;

class H5ContextHolder {
    private static final H5ContextHolder INSTANCE = new H5ContextHolder();
    private Context context;

    static H5ContextHolder getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        this.context = context;
    }
}
