/*
 * Opens a door through the SDK reached via com.e.a.d.d_2.a(). init sets up the SDK with the
 * context and registers a single callback, and open selects the SDK key by the app's package name.
 * The callback then drives the flow: it passes each scanned device whose f() equals deviceName,
 * together with device.token, to the SDK. It also converts the SDK's success, failure and search
 * events into reportResult calls.
 */
package com.raltero.door.controller;

import android.annotation.SuppressLint;
import android.content.Context;

import com.raltero.door.base.DoorControllerBase;
import com.raltero.door.listener.DeviceStatusListener;
import com.raltero.door.model.DoorDevice;
import com.raltero.door.receiver.EmptyLeCallback;
import com.raltero.door.type.DoorResult;

import java.util.List;

@SuppressLint("NewApi")
public class SdkDoorController extends DoorControllerBase {

    /**
     * Holds the callback, which is created once and reused by later init calls.
     */
    public com.e.a.d.a_2 bleManager;

    @Override
    @SuppressLint("NewApi")
    public void transmit(Object device, Object lock) {

    }

    @Override
    public void open(DoorDevice device, DeviceStatusListener method) {
        super.open(device, method);
        // Any package other than the two checked falls back to the same key as the first.
        if (this.context.getPackageName().equals("com.example.client")) {

            com.e.a.d.d_2.a().a("YOUR_SDK_KEY_A");

        } else if (this.context.getPackageName().equals("com.example.client.beta")) {

            com.e.a.d.d_2.a().a("YOUR_SDK_KEY_B");

        } else {
            com.e.a.d.d_2.a().a("YOUR_SDK_KEY_A");
        }

    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.context = context;

        com.e.a.d.d_2.a(this.context, false);

        if (bleManager == null) {
            bleManager = new EmptyLeCallback() {

                @Override
                public void a(List<com.e.a.c.b.b_2> devices) {
                    if (devices != null && !devices.isEmpty()) {
                        // The loop does not stop at the first match, so every listed device with
                        // that name is passed on.
                        for (com.e.a.c.b.b_2 device : devices) {
                            // 找到需要开的门禁设备后,继续进行开门操作
                            if (device.f().equals(SdkDoorController.this.deviceName)) {
                                com.e.a.d.d_2.a().b();
                                com.e.a.d.d_2.a().a(device.f(), SdkDoorController.this.device.token, device.a());
                            }
                        }
                    }
                }

                @Override
                public void e() {
                    com.e.a.d.d_2.a().a(800, false);
                }

                @Override
                public void f() {
                    reportResult(DoorResult.OPENDOOR_FAIL);
                }

                @Override
                public void d() {
                    reportResult(DoorResult.OPENDOOR_SUCCESS);
                }

                @Override
                public void a(int resultCode) {
                    reportResult(DoorResult.SEARCH_FAIL);
                }

                @Override
                public void b(int resultCode) {

                }
            };
        }

        com.e.a.d.d_2.a().a(bleManager);

    }

    @Override
    public void prepare() {
        super.prepare();
    }
}
