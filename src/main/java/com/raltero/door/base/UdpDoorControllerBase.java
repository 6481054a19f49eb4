/*
 * Splits a door's network address, given as host alone or as host:port, into its host and port for
 * the subclasses. transmit does nothing here, and each subclass writes its own prepare.
 */
package com.raltero.door.base;

import com.raltero.door.model.DoorDevice;

/**
 * 网络门禁控制器基类：门的地址取自门禁数据（host或host:port）
 */
public abstract class UdpDoorControllerBase extends DoorControllerBase {

    @Override
    public void transmit(Object device, Object object) {
    }

    @Override
    public abstract void prepare();

    /** The door's host, from its address. */
    protected String getHost() {
        String address = device.address;
        int colon = address.lastIndexOf(':');
        return colon < 0 ? address : address.substring(0, colon);
    }

    /** The door's port, from its address, else the door's usual one. */
    protected int getPort(int usual) {
        String address = device.address;
        int colon = address.lastIndexOf(':');
        return colon < 0 ? usual : Integer.parseInt(address.substring(colon + 1));
    }
}
