/*
 * Maps three OpenStatus values for a door without progress stages to results, each forwarded
 * through the base class to the wrapped listener. OPENSTATU_EXCEPTION becomes DOOR_EXCEPTION,
 * OPENSTATU_SUCCEED becomes OPENDOOR_SUCCESS and OPENSTATU_FAILED becomes OPENDOOR_FAIL. Any other
 * status is ignored.
 */
package com.raltero.door.listener;

import com.raltero.door.type.DoorResult;
import com.raltero.door.type.OpenStatus;

/**
 * 简单门禁
 */
public class SimpleStatusListener extends BaseStatusListener {
    public SimpleStatusListener(OpenResultListener listener) {
        super(listener);
    }

    @Override
    public void onStatus(OpenStatus status, Object params) {
        switch (status) {
            case OPENSTATU_EXCEPTION:
                onResult(DoorResult.DOOR_EXCEPTION, device, "开门错误");
                break;
            case OPENSTATU_SUCCEED:
                onResult(DoorResult.OPENDOOR_SUCCESS, device, "开门成功");
                break;
            case OPENSTATU_FAILED:
                onResult(DoorResult.OPENDOOR_FAIL, device, "开门失败");
                break;
            default:
                break;
        }
    }
}
