/*
 * Opens a Bluetooth lock through the com.dh.bluelock manager. open checks for support, builds a
 * LockCallback once, hands it to the manager, and the callback's overloads turn events into
 * DoorResult values. The first a(LEDevice, ...) call whose device c() equals device.extra triggers
 * the unlock with device.token. Every result goes through reportResult, which notifies the
 * listener, passes the receiver to b and clears device. init must run before open, and again after
 * release, because open calls the manager without a null check.
 */
package com.raltero.door.controller;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dh.bluelock.object.LEDevice;
import com.raltero.door.base.AsyncDoorController;
import com.raltero.door.listener.DeviceStatusListener;
import com.raltero.door.model.DoorDevice;
import com.raltero.door.receiver.LockCallback;
import com.raltero.door.type.DoorResult;

@SuppressLint("NewApi")
public class BlueLockDoorController extends AsyncDoorController {
    private Context context;

    /**
     * Set by the first matching device callback so that later scan hits are ignored. open resets
     * it to false at the start of each attempt.
     */
    private boolean opened = false;

    // 开门状态,0表示尚未收到开门结果,1表示已收到开门结果
    int openState = 0;

    private com.dh.bluelock.d.a_2 bluetoothManager;
    public LockCallback receiver;

    @Override
    public void init(Context context) {
        this.context = context;
        if (bluetoothManager == null) {
            bluetoothManager = com.dh.bluelock.d.a_2.a(context.getApplicationContext());
        }
    }

    @Override
    public void open(DoorDevice device, DeviceStatusListener method) {
        super.open(device, method);

        showPreparing();

        // Cleared before each attempt so that a disconnect arriving before this attempt's result
        // still counts as a connection failure.
        openState = 0;

        if (bluetoothManager.b(context.getApplicationContext()) == -4) {
            reportResult(DoorResult.UN_SUPPORT);
            return;
        }

        bluetoothManager = com.dh.bluelock.d.a_2.a(context.getApplicationContext());
        // The receiver is built once and reused by later opens. It reads opened, openState and
        // device from this controller, so it always sees the current attempt.
        if (receiver == null) {
            receiver = new LockCallback(context) {
                @Override
                public void a(LEDevice device, int rssi, int state) {
                    if (opened || !(device.c().equals(BlueLockDoorController.this.device.extra)))
                        return;

                    opened = true;
                    bluetoothManager.e(device, BlueLockDoorController.this.device.extra,
                            BlueLockDoorController.this.device.token);
                    bluetoothManager.a();

                }

                @Override
                public void a(int type) {
                    super.a(type);
                    if (!opened && type == 0) {
                        reportResult(DoorResult.SEARCH_FAIL);
                    }
                }

                @Override
                public void a(int type, int delayTime, String... params) {
                    super.a(type, delayTime, params);
                    // Marks that a result arrived, so a later a(state, type) with state 0 and type
                    // 0 no longer reports CONNECT_FAIL.
                    openState = 1;
                    if (type == 0) {
                        reportResult(DoorResult.OPENDOOR_SUCCESS);
                    } else {
                        reportResult(DoorResult.OPENDOOR_FAIL);
                    }
                }

                @Override
                public void a(int state, int type) {
                    super.a(state, type);
                    // Worked cases: state 0 with type 0 before any result gives CONNECT_FAIL.
                    // State 0 after a result, or state 0 with another type, reports nothing. Any
                    // non-zero state gives CONNECT_FAIL regardless.
                    if (state == 0) {
                        if (openState == 0 && type == 0) {

                            reportResult(DoorResult.CONNECT_FAIL);
                        }
                    } else {
                        reportResult(DoorResult.CONNECT_FAIL);
                    }
                }
            };
        }

        opened = false;
        bluetoothManager.a(receiver);
        bluetoothManager.a(2, null, false);

        bluetoothManager.a(3000);

    }

    @Override
    protected void reportSuccess() {

    }

    @Override
    protected boolean isInstant() {
        return false;
    }

    public void showPreparing() {
        if (resultListener != null) {
            resultListener.onSuccess(device, "准备开门中");
        }
    }

    /**
     * Every outcome ends the attempt the same way: the receiver is passed to b and device is
     * cleared, even when the listener is null.
     */
    public void reportResult(DoorResult result) {

        if (resultListener != null) {
            switch (result) {
                case OPENDOOR_SUCCESS:
                    resultListener.onResult(result, device, "开门成功啦！");
                    break;
                case SEARCH_FAIL:
                    resultListener.onResult(result, device, "搜索蓝牙门禁失败,靠近一点再试一下吧,亲!");
                    break;
                case CONNECT_FAIL:
                    resultListener.onResult(result, device, "连接蓝牙门禁失败,靠近一点再试一下吧,亲!");
                    break;
                case UN_SUPPORT:
                    resultListener.onResult(result, device, "您的手机不支持开启门禁");
                    break;
                case DOOR_EXCEPTION:
                    resultListener.onResult(result, device, "开门失败,靠近一点再试吧,亲！");
                    break;
                case OPENDOOR_FAIL:
                    resultListener.onResult(result, device, "开门失败,靠近一点再试吧,亲！");
                    break;
            }
        }

        if (bluetoothManager != null) {
            if (receiver != null)
                bluetoothManager.b(receiver);

        }

        device = null;

    }

    @Override
    public void release() {
        // Both references are cleared only when a receiver exists. If open never ran, the manager
        // is kept.
        if (bluetoothManager != null) {
            if (receiver != null) {
                bluetoothManager.b(receiver);
                bluetoothManager = null;
                receiver = null;
            }

        }

    }

}
