package com.zensaro.sdk.core.strategy;

import com.zensaro.sdk.model.entity.OpenRecord;

import java.util.List;

/** What a lock strategy reports of the locks it scans, connects and opens. */
public interface LockStrategyListener
{
    void onScanError(int errorCode);

    void onDeviceDetected(int deviceType, int devId, int firmware, String bleMac, String bleName, int rssi);

    void onConnected();

    void onOpened();

    void onOpenFailed();

    void requestSync();

    void onRecordsReceived(List<OpenRecord> records);

    void onTagsRefresh();

    void onLockReady();

    void onUnlockCommand();

    void onStatusRefresh();

    void onAlarm();

    void onReset();
}
