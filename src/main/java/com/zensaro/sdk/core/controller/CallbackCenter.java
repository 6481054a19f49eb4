/*
 * One shared instance holds a public, replaceable listener field. Because every Callback method
 * has an empty default, a listener overrides only the events it needs.
 */
package com.zensaro.sdk.core.controller;

import com.zensaro.sdk.model.entity.LockDevice;
import com.zensaro.sdk.model.entity.OpenRecord;

import java.util.List;

/**
 * Where the controllers report to the SDK's user: the callback it sets (by default one that does
 * nothing).
 */
public final class CallbackCenter
{
    /** What the lock controller reports; a method not overridden ignores its report. */
    public interface Callback
    {
        default void onScanStart() {}

        default void onDeviceFound(LockDevice device) {}

        default void onDevicesFound(List<LockDevice> devices) {}

        default void onScanFailed(int errorCode) {}

        default void onConnected() {}

        default void onOpenSuccess() {}

        default void onOpenFailed(int errorCode) {}

        default void onOpenFinished() {}

        default void onSyncSuccess() {}

        default void onSyncFailed() {}

        default void onRecordsReceived(List<OpenRecord> records) {}
    }

    private static final CallbackCenter INSTANCE = new CallbackCenter();

    /**
     * Starts as an anonymous no-op, so reports made before the user sets a listener are dropped
     * rather than failing.
     */
    public Callback callback = new Callback() {};

    /**
     * Created eagerly, so get never returns null.
     */
    public static CallbackCenter get()
    {
        return INSTANCE;
    }
}
