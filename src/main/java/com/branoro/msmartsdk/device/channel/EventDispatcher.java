/*
 * Singleton event hub: listeners register here, dispatchEvent delivers each event to them on the
 * main thread, and routeEvent forwards incoming event codes to the handler that owns them.
 */
package com.branoro.msmartsdk.device.channel;

import android.os.Handler;
import android.os.Looper;

import com.branoro.msmartsdk.access.common.ThreadChecker;
import com.branoro.msmartsdk.user.DeviceEventHandler;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.event.MSmartEvent;
import com.branoro.msmartsdk.openapi.event.MSmartEventListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();
    /**
     * A copy-on-write set, so listeners may be added or removed during delivery without disturbing
     * the loop already in progress.
     */
    private final Set<MSmartEventListener> listeners;
    private final Handler mainHandler;

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    private EventDispatcher() {
        listeners = new CopyOnWriteArraySet<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 添加事件监听
     * @param listener
     */
    public void addListener(MSmartEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 删除事件监听
     * @param listener
     */
    public void removeListener(MSmartEventListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 派发Event
     * @param event
     */
    public void dispatchEvent(final MSmartEvent event) {
        // On the main thread, listeners are called synchronously before dispatchEvent returns;
        // from any other thread, delivery is posted and happens later, reading the listener set
        // when the post runs.
        if (ThreadChecker.isMainThread()) {
            for (final MSmartEventListener listener : listeners) {
                listener.onSDKEventNotify(event);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final MSmartEventListener listener : listeners) {
                        listener.onSDKEventNotify(event);
                    }
                }
            });
        }
    }

    /**
     * 对Event进行分发
     * @param event
     * @return
     */
    public MSmartErrorMessage routeEvent(MSmartEvent event) {

        // Codes 4097, 4098, 4100 and 4101 go to the manager registered as "device_manager" and its
        // result is returned; 4099 and 24581 go to DevicePoolManager, whose result is ignored;
        // other codes return null.
        switch (event.getEventCode()) {
            case 4097:
            case 4098:
            case 4100:
            case 4101: {
                return ((DeviceEventHandler) MSmartSDK.getInstance().getSDKManager("device_manager")).handleEvent(event);
            }

            case 4099:
            case 24581: {
                ((DeviceEventHandler) DevicePoolManager.getInstance()).handleEvent(event);
            }
        }
        return null;
    }
}
