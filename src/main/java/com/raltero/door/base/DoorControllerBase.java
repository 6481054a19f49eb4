/*
 * Opens a paired Bluetooth door. open records the device and listener and takes the door's name or
 * address from device.extra. prepare then searches the bonded devices, reports each stage to the
 * listener, and passes the matched device and the token to the subclass's transmit. A subclass's
 * talking thread reports through handler messages, and toStatus maps their codes to statuses that
 * reach the listener on the main thread.
 */
package com.raltero.door.base;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltero.door.listener.DeviceStatusListener;
import com.raltero.door.model.DoorDevice;
import com.raltero.door.type.DoorResult;
import com.raltero.door.type.OpenStatus;

import java.util.UUID;

/**
 * 门禁控制器基类：通信线程以消息报告开门状态，在主线程转给监听者
 */
@SuppressLint("NewApi")
public abstract class DoorControllerBase extends AsyncDoorController {

    /** 串口服务 */
    protected final UUID serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    protected Context context;

    /** The door's Bluetooth name or address (its deviceId). */
    protected String deviceName;

    /**
     * Built on the main looper, so messages sent from any thread are delivered and turned into
     * callbacks on the main thread; codes that toStatus does not map are dropped.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            OpenStatus status = toStatus(msg.what);
            if (status != null && resultListener != null) {
                resultListener.onStatus(status, null);
            }
        }
    };

    /**
     * 发送开门数据
     *
     * @param device 目标设备
     * @param object 开门数据
     */
    public abstract void transmit(Object device, Object object);

    /** The status each message of the talking thread stands for. */
    static OpenStatus toStatus(int what) {
        // Several message codes can map to the same status; any code not listed returns null, and
        // the message is ignored.
        switch (what) {
            case 25666:
                return OpenStatus.OPENSTATU_CONNECT_BLUE_FAIL;
            case 25667:
                return OpenStatus.OPENSTATU_BOND_NONE;
            case 25668:
            case 29766:
                return OpenStatus.OPENSTATU_SUCCEED;
            case 25669:
            case 29767:
                return OpenStatus.OPENSTATU_FAILED;
            case 25672:
                return OpenStatus.OPENSTATU_READ_BLUE_DATA_FIAL;
            case 29762:
            case 29763:
                return OpenStatus.OPENSTATU_EXCEPTION;
            case 29765:
                return OpenStatus.OPENSTATU_WIFI_CONNECT_TIMEOUT;
            default:
                return null;
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Kept here as well because the base class's setContext stores nothing.
        this.context = context;
    }

    @Override
    public void open(DoorDevice device, DeviceStatusListener listener) {
        super.open(device, listener);
        // Taken after super.open, which sets the device and resultListener that prepare relies on.
        deviceName = device.extra;
        prepare();
    }

    /**
     * Finds the paired door by its name or address and sends it the door's token.
     */
    public void prepare() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            reportResult(DoorResult.UN_SUPPORT);
            return;
        }
        if (!adapter.isEnabled()) {
            resultListener.onStatus(OpenStatus.OPENSTATU_OPENING_BLUE, null);
            // Only asks for the adapter to be enabled and then stops; the search runs only on a
            // later open once Bluetooth is on.
            adapter.enable();
            return;
        }
        resultListener.onStatus(OpenStatus.OPENSTATU_SEARCHING_BLUE, null);
        for (BluetoothDevice found : adapter.getBondedDevices()) {
            // Addresses match regardless of case, while names must match exactly; the first bonded
            // device that matches gets the token.
            if (found.getAddress().equalsIgnoreCase(deviceName) || deviceName.equals(found.getName())) {
                resultListener.onStatus(OpenStatus.OPENSTATU_OPENING_BLUE_DOOR, null);
                transmit(found, device.token);
                return;
            }
        }
        // Reached when no bonded device matches, including when none are bonded at all.
        resultListener.onStatus(OpenStatus.OPENSTATU_SEARCHING_BLUE_FAIL, null);
    }

    @Override
    protected void reportSuccess() {
        resultListener.onStatus(OpenStatus.OPENSTATU_SUCCEED, null);
    }

    /**
     * 回调开门结果
     */
    protected void reportResult(DoorResult result) {
        // Skipped without a callback when open has not yet set a listener.
        if (resultListener == null) {
            return;
        }
        switch (result) {
            case OPENDOOR_SUCCESS:
                resultListener.onResult(result, device, "开门成功");
                break;
            case SEARCH_FAIL:
                resultListener.onResult(result, device, "搜索门禁失败,靠近一点再试一下吧,亲!");
                break;
            case UN_SUPPORT:
                resultListener.onResult(result, device, "您的手机不支持开启门禁");
                break;
            default:
                resultListener.onResult(result, device, "开门失败");
                break;
        }
    }
}
