/*
 * Maps Wi-Fi door statuses to results forwarded through the base class. Failure, success, connect
 * timeout (as CONNECT_FAIL) and exception become onResult calls. A successful Wi-Fi connection
 * only calls the empty onWifiConnect hook, and other statuses are ignored.
 */
package com.raltero.door.listener;

import com.raltero.door.type.DoorResult;
import com.raltero.door.type.OpenStatus;

public class WifiStatusListener extends BaseStatusListener {

    public WifiStatusListener(OpenResultListener listener) {
        super(listener);
    }

    @Override
    public void onStatus(OpenStatus status, Object params) {

        switch (status) {
            case OPENSTATU_FAILED:
                onResult(DoorResult.OPENDOOR_FAIL, device, "开门失败！");
                break;
            case OPENSTATU_WIFI_CONNECT:// 连接WIFI成功
                onWifiConnect();
                break;
            case OPENSTATU_SUCCEED:// 开门成功
                onResult(DoorResult.OPENDOOR_SUCCESS, device, "开门成功！");
                break;
            case OPENSTATU_WIFI_CONNECT_TIMEOUT://连接WiFi超时
                onResult(DoorResult.CONNECT_FAIL, device, "WIFI连接超时");
                break;
            case OPENSTATU_EXCEPTION:// 门禁异常
                onResult(DoorResult.DOOR_EXCEPTION, device, "WIFI开门异常，请重试！");
                break;
            default:
                break;
        }
    }

    /**
     * Empty by default. A Wi-Fi connection is not a final result, so nothing reaches the wrapped
     * listener unless a subclass overrides this.
     */
    public void onWifiConnect() {

    }

}
