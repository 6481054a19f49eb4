/*
 * Keeps at most one controller per door category, made lazily through createController and
 * initialised with the stored Context, plus a caller-supplied map of listeners per category. send
 * looks up the device's listener first and only then fetches or makes the controller, so a
 * category with no listener never gets one. release ends every controller and empties the map,
 * after which the next send or init builds fresh controllers. resume and pause do nothing.
 */
package com.raltero.door;

import android.content.Context;

import com.raltero.door.base.AsyncDoorController;
import com.raltero.door.controller.BlueLockDoorController;
import com.raltero.door.controller.BluetoothDoorController;
import com.raltero.door.controller.ElevatorController;
import com.raltero.door.controller.InstantDoorController;
import com.raltero.door.controller.SdkDoorController;
import com.raltero.door.controller.UdpDoorController;
import com.raltero.door.controller.UdpPingController;
import com.raltero.door.listener.DeviceStatusListener;
import com.raltero.door.model.DoorDevice;
import com.raltero.door.type.DoorCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门禁管理：每类门禁一个控制器，开门请求按门的类型交给它的控制器和监听者
 */
public class DoorManager {

    /**
     * init replaces this, so controllers made after init get the new context, while those already
     * made keep the one they were initialised with.
     */
    private Context context;
    private final Map<DoorCategory, AsyncDoorController> controllers = new HashMap<DoorCategory, AsyncDoorController>();
    /**
     * setHandlers swaps in the caller's map itself rather than a copy, so later changes the caller
     * makes to it take effect here.
     */
    private Map<DoorCategory, DeviceStatusListener> handlers = new HashMap<DoorCategory, DeviceStatusListener>();

    public DoorManager(Context context) {
        this.context = context;
    }

    /** The controller that opens doors of this kind; null for a kind none opens. */
    public static AsyncDoorController createController(DoorCategory category) {
        // Door categories without a case here get null, and controllerOf then stores nothing for
        // them.
        switch (category) {
            case DOORCATEGORY_BLUETOOTH:
                return new BluetoothDoorController();
            case DOORCATEGORY_NEWUHOME:
                return new UdpDoorController();
            case DOORCATEGORY_QINLIN:
                return new UdpPingController();
            case DOORCATEGORY_BLE:
                return new BlueLockDoorController();
            case DOORCATEGORY_IKEY:
                return new SdkDoorController();
            case DOORCATEGORY_TWODCODE:
                return new InstantDoorController();
            case ELEVATOR_WL:
                return new ElevatorController();
            default:
                return null;
        }
    }

    public void init(List<DoorCategory> categories, Context context) {
        // This only builds controllers for the given categories ahead of time; a category left out
        // is still built on its first send.
        this.context = context;
        for (DoorCategory category : categories) {
            controllerOf(category);
        }
    }

    /** The kind's controller, made anew after a release. */
    private AsyncDoorController controllerOf(DoorCategory category) {
        AsyncDoorController controller = controllers.get(category);
        if (controller == null) {
            controller = createController(category);
            if (controller != null) {
                controller.init(context);
                controllers.put(category, controller);
            }
        }
        return controller;
    }

    public void setHandlers(Map<DoorCategory, DeviceStatusListener> handlers) {
        this.handlers = handlers;
    }

    public DeviceStatusListener findHandler(DoorCategory category) {
        return handlers.get(category);
    }

    /**
     * Opens the door with the controller of its kind; the results go to the kind's listener.
     */
    public void send(DoorDevice device) {
        DeviceStatusListener handler = handlers.get(device.category);
        // With no listener or no controller for the kind, nothing happens and nothing is reported.
        // The device is set on the listener before open, so the listener already has it when
        // open's results arrive.
        AsyncDoorController controller = handler == null ? null : controllerOf(device.category);
        if (controller != null) {
            handler.setDevice(device);
            controller.open(device, handler);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
        release();
    }

    /** Ends every controller's search and forgets them. */
    public void release() {
        for (AsyncDoorController controller : controllers.values()) {
            controller.release();
        }
        controllers.clear();
    }
}
