package com.raltero.door.listener;

import com.raltero.door.model.DoorDevice;
import com.raltero.door.type.DoorResult;

/**
 * 结果通知接口
 */
public interface OpenResultListener {


    /**
     * 开门成功提示
     *
     * @param device 当前设备
     * @param msg    提示信息
     */
    void onSuccess(DoorDevice device,String msg);

    /**
     * 开门失败提示
     *
     * @param door   当前设备
     * @param msg    提示信息
     */
    void onFailure(DoorDevice door, String msg);

    /**
     * 门禁返回结果
     *
     * @param status 门禁状态
     * @param door   当前设备
     * @param msg    提示信息
     */
    void onResult(DoorResult status, DoorDevice door, String msg);

}
