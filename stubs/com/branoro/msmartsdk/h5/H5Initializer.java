/*
 * Stand-in for the smart-device SDK's H5 initializer (that part of the SDK is missing): the H5
 * plug-ins need nothing set up here.
 */
package com.branoro.msmartsdk.h5;

class H5Initializer {
    private static final H5Initializer INSTANCE = new H5Initializer();
    private boolean initialized;

    static H5Initializer getInstance() {
        return INSTANCE;
    }

    void initialize() {
        initialized = true;
    }
}
