/*
 * Turns the Bluetooth door's OpenStatus values into user feedback. Failures, exceptions and
 * success become onResult calls with a DoorResult and a message, which the base class forwards,
 * while in-progress states go to empty show methods. The public show methods are hooks for
 * subclasses. showOpeningBluetooth and showBluetoothReady are private, so those two states produce
 * no output, and statuses without a case are ignored.
 */
package com.raltero.door.listener;

import com.raltero.door.type.DoorResult;
import com.raltero.door.type.OpenStatus;

/**
 * 蓝牙门禁
 */
public class BluetoothStatusListener extends BaseStatusListener {

    public BluetoothStatusListener(OpenResultListener listener) {
        super(listener);
    }

    @Override
    public void onStatus(OpenStatus status, Object params) {
        switch (status) {

            case OPENSTATU_FAILED:// 开门失败
                onResult(DoorResult.OPENDOOR_FAIL, device, "开门失败,请重试!");
                break;
            case OPENSTATU_OPENING_BLUE:// 正在打开蓝牙
                showOpeningBluetooth("正在打开蓝牙,请稍候");
                break;
            case OPENSTATU_OPENING_BLUE_OK:// 蓝牙已开启
                showBluetoothReady("蓝牙已开启,请重新开门");
                break;
            case OPENSTATU_CONNECT_BLUE_FAIL:// 连接蓝牙门禁失败
                onResult(DoorResult.CONNECT_FAIL, device, "连接蓝牙门禁失败,请确保已经配对成功,亲!");
                break;
            case OPENSTATU_OPENING_BLUE_DOOR:// 正在开门
                showOpeningDoor("正在开门哦  请等一下下...");
                break;
            case OPENSTATU_SEARCHING_BLUE:// 正在搜索蓝牙门禁
                // Reads device.extra, so setDevice must have supplied a non-null device before
                // this status arrives.
                showMessage(device.extra, "正在搜索  亲可以靠近一点点哦!");
                break;
            case OPENSTATU_SEARCHING_BLUE_FAIL:// 搜索蓝牙门禁失败
                onResult(DoorResult.SEARCH_FAIL, device, "搜索蓝牙门禁失败,靠近一点再试一下吧,亲!");
                break;
            // A failed data read is reported as OPENDOOR_FAIL, the same result as
            // OPENSTATU_FAILED, but with a message asking the user to move closer.
            case OPENSTATU_READ_BLUE_DATA_FIAL:
                onResult(DoorResult.OPENDOOR_FAIL, device, "开门失败,靠近一点再试一下吧,亲!");
                break;
            case OPENSTATU_SUCCEED:// 开门成功
                onResult(DoorResult.OPENDOOR_SUCCESS, device, "开门成功!");
                break;
            case OPENSTATU_BOND_BONDING:// 蓝牙正在配对
                showBonding("蓝牙正在配对,请稍后重试");
                break;
            case OPENSTATU_BOND_NONE:// 蓝牙没有配对
                showNotPaired("蓝牙没有配对,请先配对后重试");
                break;
            case OPENSTATU_EXCEPTION:// 门禁异常
                onResult(DoorResult.DOOR_EXCEPTION, device, "开门异常,请重试!");
                break;
            default:
                break;
        }
    }

    public void showMessage(String title, String message) {

    }

    private void showOpeningBluetooth(String s) {

    }

    private void showBluetoothReady(String s) {

    }

    public void showOpeningDoor(String message) {

    }

    public void showNotPaired(String message) {

    }

    public void showBonding(String message) {

    }
}
