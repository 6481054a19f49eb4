package com.raltero.door.listener;

import com.raltero.door.model.DoorDevice;
import com.raltero.door.type.OpenStatus;

/**
 * 门禁状态通知接口
 */
public interface DeviceStatusListener extends OpenResultListener {

    /**
     * Sets the device that later status reports are attributed to.
     */
    void setDevice(DoorDevice device);

    /**
     * 开门状态改变回调
     *
     * @param status 门禁服务状态
     * @param params 回调参数
     */
    void onStatus(OpenStatus status, Object params);
}
