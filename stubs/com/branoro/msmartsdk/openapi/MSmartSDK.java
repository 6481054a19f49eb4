/*
 * Stand-in for the smart-device SDK's entry MSmartSDK (that part of the SDK is missing): keeps the
 * app's ids and context in the SDK's AppConfig and opens its store; no smart-device cloud is
 * reached. Its managers by name: the user manager and the device manager are the SDK's own (their
 * cloud calls go to the cloud's stand-in, WanRequest; the appliances' side to theirs); the device
 * manager is made with the context the SDK was started with.
 */
package com.branoro.msmartsdk.openapi;

import android.content.Context;

import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.dao.DatabaseManager;
import com.branoro.msmartsdk.account.UserManagerImpl;
import com.branoro.msmartsdk.user.MainThreadDeviceManager;

public class MSmartSDK {
    private static final MSmartSDK INSTANCE = new MSmartSDK();

    public static MSmartSDK getInstance() {
        return INSTANCE;
    }

    private MainThreadDeviceManager deviceManager;

    private MSmartUserManager userManager;

    /** The SDK's manager of the name ("user_manager", "device_manager"); null for another name. */
    public synchronized Object getSDKManager(String name) {
        if ("user_manager".equals(name)) {
            if (userManager == null) {
                userManager = new UserManagerImpl();
            }
            return userManager;
        }
        if ("device_manager".equals(name)) {
            if (deviceManager == null) {
                deviceManager = new MainThreadDeviceManager(AppConfig.getInstance().getContext());
            }
            return deviceManager;
        }
        return null;
    }

    public void initSDKWithAppID(Context context, String appId, String appKey, String securityKey) {
        AppConfig.getInstance().init(context, appId, appKey, "", "");
        DatabaseManager.getInstance().open(context, "msmart.db", 1);
    }
}
