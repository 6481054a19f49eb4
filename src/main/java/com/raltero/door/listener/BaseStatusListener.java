/*
 * Forwards result callbacks to a wrapped OpenResultListener and skips them when it is null. It
 * also keeps the DoorDevice given through setDevice for subclasses, whose onStatus turns
 * OpenStatus values into these calls. onSuccess and onFailure forward the stored device rather
 * than their door argument, while onResult forwards the argument.
 */
package com.raltero.door.listener;

import com.raltero.door.model.DoorDevice;
import com.raltero.door.type.DoorResult;

/**
 * 状态通知监听封装
 */
public abstract class BaseStatusListener implements DeviceStatusListener {

    /**
     * 实际状态接受者
     */
    protected OpenResultListener listener;

    /**
     * 当前设备
     */
    protected DoorDevice device;

    public BaseStatusListener(OpenResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDevice(DoorDevice device) {
        this.device = device;
    }

    @Override
    public void onSuccess(DoorDevice door, String msg) {
        if (listener != null) {
            listener.onSuccess(device, msg);
        }
    }

    @Override
    public void onResult(DoorResult status, DoorDevice door, String msg) {
        if (listener != null) {
            listener.onResult(status, door, msg);
        }
    }

    @Override
    public void onFailure(DoorDevice door, String msg) {
        if (listener != null) {
            listener.onFailure(device, msg);
        }
    }
}
