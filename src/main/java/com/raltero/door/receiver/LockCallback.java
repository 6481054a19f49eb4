/*
 * Gives every callback of the Bluetooth lock library an empty body and keeps the context it was
 * made with, so that a subclass overrides only the events it handles and can use that context in
 * them.
 */
package com.raltero.door.receiver;

import android.content.Context;

import com.dh.bluelock.callback.BleLockCallback;
import com.dh.bluelock.object.LEDevice;

/**
 * 蓝牙锁回调：默认不处理任何回调，开门控制器按需覆盖
 */
public class LockCallback implements BleLockCallback {

    protected Context context;

    public LockCallback(Context context) {
        this.context = context;
    }

    /** A lock found by the scan. */
    @Override
    public void a(LEDevice device, int rssi, int state) {
    }

    /** The scan ended. */
    @Override
    public void a(int type) {
    }

    /** The lock's answer to an open. */
    @Override
    public void a(int type, int delayTime, String... params) {
    }

    /** The connection changed. */
    @Override
    public void a(int state, int type) {
    }
}
