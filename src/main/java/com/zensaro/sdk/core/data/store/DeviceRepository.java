package com.zensaro.sdk.core.data.store;

import com.zensaro.sdk.model.entity.LockDevice;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** The locks the user may open, as the device sync gave them, by address and by id. */
public final class DeviceRepository
{
    private static final DeviceRepository INSTANCE = new DeviceRepository();

    public final Map<String, LockDevice> devicesById = new HashMap<>();
    private boolean synced;

    public static DeviceRepository get()
    {
        return INSTANCE;
    }

    public synchronized LockDevice findByMac(String mac)
    {
        for (LockDevice device : devicesById.values())
        {
            if (device.getMac() != null && device.getMac().equalsIgnoreCase(mac)) return device;
        }
        return null;
    }

    public synchronized Collection<LockDevice> getAll()
    {
        return devicesById.values();
    }

    public synchronized void clear()
    {
        devicesById.clear();
    }

    public synchronized boolean isSynced()
    {
        return synced;
    }

    public synchronized void setSynced(boolean synced)
    {
        this.synced = synced;
    }
}
