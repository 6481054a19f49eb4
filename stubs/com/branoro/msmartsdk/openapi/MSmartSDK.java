/*
 * Stand-in for the smart-device SDK's entry MSmartSDK (that part of the SDK is missing): keeps the
 * app's ids and context in the SDK's AppConfig and opens its store; no smart-device cloud is
 * reached. Its managers by name: the user manager is the SDK's own (its cloud calls go to the
 * cloud's stand-in, WanRequest); the device manager stands in for the appliances' side (there are
 * none, it refuses no event).
 */
package com.branoro.msmartsdk.openapi;

import android.content.Context;

import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.dao.DatabaseManager;
import com.branoro.msmartsdk.account.UserManagerImpl;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.event.MSmartEvent;
import com.branoro.msmartsdk.user.DeviceEventHandler;

public class MSmartSDK {
    private static final MSmartSDK INSTANCE = new MSmartSDK();

    public static MSmartSDK getInstance() {
        return INSTANCE;
    }

    private final DeviceEventHandler deviceManager = new DeviceEventHandler() {
        @Override
        public MSmartErrorMessage handleEvent(MSmartEvent event) {
            return null;
        }
    };

    private MSmartUserManager userManager;

    /** The SDK's manager of the name ("user_manager", "device_manager"); null for another name. */
    public synchronized Object getSDKManager(String name) {
        if ("user_manager".equals(name)) {
            if (userManager == null) {
                userManager = new UserManagerImpl();
            }
            return userManager;
        }
        return "device_manager".equals(name) ? deviceManager : null;
    }

    public void initSDKWithAppID(Context context, String appId, String appKey, String securityKey) {
        AppConfig.getInstance().init(context, appId, appKey, "", "");
        DatabaseManager.getInstance().open(context, "msmart.db", 1);
    }
}
