/*
 * Default hooks for door controllers: init passes the context to setContext, open only records the
 * device and listener through start, and the remaining hooks do nothing or return fixed values for
 * subclasses to override.
 */
package com.raltero.door.base;

import android.content.Context;

import com.raltero.door.listener.DeviceStatusListener;
import com.raltero.door.model.DoorDevice;

/**
 * 门禁控制器基类：开门结果由控制器自己回调给监听者
 */
public abstract class AsyncDoorController {

    protected DoorDevice device;

    protected DeviceStatusListener resultListener;

    public void init(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
    }

    public void open(DoorDevice device, DeviceStatusListener listener) {
        start(device, listener);
    }

    /**
     * Keeps the door and its listener for the results that follow.
     */
    public void start(DoorDevice device, DeviceStatusListener listener) {
        // Both are overwritten on every open, so a controller reports only to the latest door's
        // listener.
        this.device = device;
        this.resultListener = listener;
    }

    protected boolean checkBluetooth() {
        return true;
    }

    protected void sendOpenRequest() {
    }

    protected void reportSuccess() {
    }

    protected boolean isInstant() {
        return false;
    }

    public void release() {
    }
}
