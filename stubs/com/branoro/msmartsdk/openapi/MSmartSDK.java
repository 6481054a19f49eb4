/*
 * Stand-in for the smart-device SDK's entry MSmartSDK (that part of the SDK is missing): keeps the
 * app's ids and context in the SDK's AppConfig; no smart-device cloud is reached.
 */
package com.branoro.msmartsdk.openapi;

import android.content.Context;

import com.branoro.msmartsdk.access.AppConfig;

public class MSmartSDK {
    private static final MSmartSDK INSTANCE = new MSmartSDK();

    public static MSmartSDK getInstance() {
        return INSTANCE;
    }

    public void initSDKWithAppID(Context context, String appId, String appKey, String securityKey) {
        AppConfig.getInstance().init(context, appId, appKey, "", "");
    }
}
