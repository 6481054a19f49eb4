/*
 * Calls an elevator over Bluetooth through the com.itlong.jiarbleaar library. start checks for
 * support and for Bluetooth. sendOpenRequest then builds a device list from the DoorDevice tag map
 * and hands it to the connector with connectCallback, and a successful connect makes a second
 * connector call that reports through openCallback. A message with what 1, posted 6000 ms after
 * each request, is the timeout and reports OPENDOOR_FAIL unless notifyResult removes it first.
 * Every outcome goes through notifyResult, which turns the DoorResult into a user message and
 * clears device, so setContext must run before start.
 */
package com.raltero.door.controller;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.itlong.jiarbleaar.a.a_2;
import com.itlong.jiarbleaar.b_2;
import com.itlong.jiarbleaar.c_2;
import com.raltero.door.base.AsyncDoorController;
import com.raltero.door.listener.DeviceStatusListener;
import com.raltero.door.model.DoorDevice;
import com.raltero.door.type.DoorResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电梯
 */
@SuppressLint("NewApi")
public class ElevatorController extends AsyncDoorController {

    private ArrayList<String> deviceTags = new ArrayList<>();

    /**
     * One entry per tag, built in parseParams and passed to the connector in sendOpenRequest.
     */
    private List<a_2> devices;
    private Context context;

    /**
     * These are the indexes handed to the two IndexedCallback instances. They are declared above
     * the callbacks because fields are initialized in textual order; moved below, they would still
     * be 0 when the callbacks are built.
     */
    private int connectType = 2, openType = 3;

    /**
     * 连接设备
     */
    public b_2 connectCallback = new IndexedCallback(connectType) {
        @Override
        public void onSuccess(int index, String response) {
            try {
                // The response must be JSON that carries devType. Bad JSON or a missing devType
                // ends in the catch, which cancels the timeout and reports DOOR_EXCEPTION.
                JSONObject object = new JSONObject(response);
                String devUnique = object.optString("devUnique");
                // 缺少设备类型时抛出异常
                object.getString("devType");
                // sendOpenRequest resets requested to false. If this callback succeeds more than
                // once for one request, only the first success sends the open call with the parsed
                // user id, key and floor bytes.
                if (!requested) {
                    requested = true;
                    connector.a(devUnique, userId, unlockKey, "2", floorsSide, openCallback);
                    connector.a(new b_2() {
                        @Override
                        public void a(String response) {
                        }

                        @Override
                        public void b(String error) {
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.removeMessages(1);
                notifyResult(DoorResult.DOOR_EXCEPTION);
            }
        }

        // Connect failures report nothing here; the 6000 ms timeout then ends the attempt with
        // OPENDOOR_FAIL.
        @Override
        public void onFailure(int index, String error) {

        }
    };

    /**
     * 开电梯
     */
    public b_2 openCallback = new IndexedCallback(openType) {
        @Override
        public void onSuccess(int index, String response) {
            // The parsed object is not used, and success is reported whether or not the response
            // parses.
            try {
                new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.removeMessages(1);
            notifyResult(DoorResult.OPENDOOR_SUCCESS);
        }

        @Override
        public void onFailure(int index, String error) {
            // notifyResult also cancels the timeout, so the failure is reported only once.
            notifyResult(DoorResult.OPENDOOR_FAIL);
        }
    };

    /**
     * 蓝牙适配器
     */
    public BluetoothAdapter bluetoothAdapter = null;

    /**
     * Holds the controller through a WeakReference so that a pending delayed timeout does not keep
     * it alive. If the controller has been collected, the message is dropped.
     */
    private static class CallbackHandler extends Handler {
        private WeakReference<ElevatorController> ref;

        public CallbackHandler(ElevatorController controller) {
            ref = new WeakReference<ElevatorController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what && ref.get() != null) {
                ref.get().handleTimeout();
            }

        }
    }

    /**
     * Runs when the timeout message fires. If a connector exists, it gets one more call with a
     * callback that ignores both outcomes, and then the attempt is reported as OPENDOOR_FAIL.
     */
    private void handleTimeout() {
        if (connector != null) {
            connector.a(new b_2() {
                @Override
                public void a(String response) {
                }

                @Override
                public void b(String error) {
                }
            });
        }
        notifyResult(DoorResult.OPENDOOR_FAIL);
    }

    final Handler handler = new CallbackHandler(this);

    @Override
    public void setContext(Context context) {
        this.context = context;
        // The connector is only created on API 17 or newer. Below that it stays null and prepare
        // reports UN_SUPPORT.
        if (Build.VERSION.SDK_INT >= 17) {
            connector = new c_2(this.context);
        }
    }

    /**
     * Ensures one request issues at most one open call from connectCallback.
     */
    boolean requested = false;

    @Override
    public void start(DoorDevice device, DeviceStatusListener listener) {
        // prepare reports a missing connector but does not stop start, so the condition checks the
        // connector again before sending.
        super.start(device, listener);
        prepare();
        if (connector != null && checkBluetooth()) {
            sendOpenRequest();
        }
    }

    public void prepare() {
        if (connector == null) {
            notifyResult(DoorResult.UN_SUPPORT);
            return;
        }

        if (resultListener != null) {
            resultListener.onSuccess(device, "准备开电梯中..");
        }
    }

    @Override
    protected boolean checkBluetooth() {
        // The default adapter is looked up lazily and cached in the public field, which outside
        // code can also set.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // With no adapter there is no Bluetooth: UN_SUPPORT is reported and a toast is shown,
        // which needs the context from setContext.
        if (bluetoothAdapter == null) {
            if (resultListener != null) {
                notifyResult(DoorResult.UN_SUPPORT);
            }
            Toast.makeText(context, "您的设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }

        // When Bluetooth is off, this asks to enable it and returns false, so no request goes out
        // on this call; start has to be called again once the adapter is on.
        if (!bluetoothAdapter.isEnabled()) {
            enableBluetooth();
            return false;
        }

        return true;
    }

    @Override
    protected void sendOpenRequest() {
        parseParams((HashMap<String, Object>) device.tag);
        // parseParams calls notifyResult when the tag map is null, and notifyResult sets device to
        // null, so this check stops the request before the connector is used.
        if (device == null) {
            return;
        }
        requested = false;
        connector.a(3, 0, devices, connectCallback);
        // Arms the 6000 ms timeout; any result reported through notifyResult removes it.
        handler.sendEmptyMessageDelayed(1, 6000);
    }

    public void enableBluetooth() {
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Adapts the library callback's a and b methods to onSuccess and onFailure. It passes along
     * the index fixed at construction: 2 for connectCallback and 3 for openCallback.
     */
    abstract class IndexedCallback implements b_2 {
        private int index;

        public IndexedCallback(int index) {
            super();
            this.index = index;
        }

        @Override
        public void a(String result) {
            onSuccess(index, result);
        }

        @Override
        public void b(String error) {
            onFailure(index, error);
        }

        public abstract void onSuccess(int index, String response);

        public abstract void onFailure(int index, String error);
    }

    String unlockKey;
    String userId;
    byte[] floorsSide;
    com.itlong.jiarbleaar.a_2 connector;

    /**
     * Reads keyU, userId, deviceTags and floors_side from the tag map. A missing or empty
     * deviceTags array leaves devices empty, and values of another type fail the casts with
     * ClassCastException.
     */
    private void parseParams(Map<String, Object> params) {
        if (params == null) {
            notifyResult(DoorResult.DOOR_EXCEPTION);
            return;
        }
        unlockKey = (String) params.get("keyU");
        userId = (String) params.get("userId");
        String[] deviceTags = (String[]) params.get("deviceTags");
        floorsSide = (byte[]) params.get("floors_side");
        this.deviceTags.clear();
        devices = new ArrayList<a_2>();
        if (deviceTags != null && deviceTags.length > 0) {
            for (int i = 0; i < deviceTags.length; i++) {
                this.deviceTags.add(deviceTags[i]);
                // For example, tags {"A","B"} give two entries, each passed its tag and 0x55.
                a_2 device = new a_2();
                device.a(deviceTags[i]);
                device.a(0x55);
                devices.add(device);
            }
        }
    }


    /**
     * Cancels the timeout first so it cannot report again, then sends the matching message to
     * resultListener. Results with no case here, such as CONNECT_FAIL, send nothing. device is
     * cleared in every case, even when there is no listener.
     */
    public void notifyResult(DoorResult result) {
        handler.removeMessages(1);
        if (resultListener != null) {
            switch (result) {
                case OPENDOOR_SUCCESS:
                    resultListener.onResult(result, device, "呼梯成功啦！");
                    break;
                case OPENDOOR_FAIL:
                    resultListener.onResult(result, device, "呼梯失败,请核对楼层信息！");
                    break;
                case DOOR_EXCEPTION:
                    resultListener.onResult(result, device, "楼层信息异常,请稍后再试");
                    break;
                case SEARCH_FAIL:
                    resultListener.onResult(result, device, "梯控扫描失败,请进入电梯再操作！");
                    break;
                case UN_SUPPORT:
                    resultListener.onResult(result, device, "你的手机系统不支持该功能！");
                    break;
                default:
                    break;
            }
        }
        this.device = null;
    }

    @Override
    public void release() {
        // Drops the pending timeout and any other queued message so that none fires after release.
        handler.removeCallbacksAndMessages(null);
    }
}
