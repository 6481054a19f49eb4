/*
 * Opens a door over classic Bluetooth RFCOMM. transmit connects to the given BluetoothDevice on
 * serviceUuid from a pool thread, sends the payload from buildAuthPayload, reads one reply and
 * posts a result code to handler. prepare and init only delegate to the base class.
 */
package com.raltero.door.controller;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.raltero.door.base.DoorControllerBase;
import com.raltero.door.listener.DeviceStatusListener;
import com.raltero.door.model.DoorDevice;
import com.raltero.door.util.DoorThreadPool;
import com.raltero.door.util.HexUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint("NewApi")
public class BluetoothDoorController extends DoorControllerBase {

    @SuppressLint("NewApi")
    @Override
    public void transmit(final Object device, final Object object) {

        // The blocking connect and read run on the shared executor, never on the caller's thread.
        DoorThreadPool.getExecutor().execute(new Runnable() {

            @Override
            public void run() {

                BluetoothSocket socket = null;
                try {

                    if (device instanceof BluetoothDevice) {

                        socket = ((BluetoothDevice)device).createRfcommSocketToServiceRecord(serviceUuid);
                    }

                } catch (final IOException e) {
                    e.printStackTrace();
                    return;
                }

                try {

                    socket.connect();

                    try {

                        final InputStream input = socket.getInputStream();

                        final OutputStream output = socket.getOutputStream();

                        // object must be the token String, or the cast throws ClassCastException.
                        output.write(buildAuthPayload((String)object));

                        final byte[] buffer = new byte[64];

                        // A single read of up to 64 bytes is treated as the whole reply. A return
                        // of -1 means the stream ended before any data arrived.
                        final int size = input.read(buffer);

                        if (size != -1) {

                            final StringBuffer string = new StringBuffer().append(new String(buffer, 0, size));

                            // The comparison is exact and case-sensitive, so "ok!" or "OK!"
                            // followed by more bytes posts 25669.
                            if (string.toString().equals("OK!")) {
                                handler.sendEmptyMessage(25668);
                            } else {
                                handler.sendEmptyMessage(25669);
                            }
                        } else {
                            handler.sendEmptyMessage(25672);
                        }
                    } catch (final IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(25672);
                    }

                } catch (final IOException e) {
                    e.printStackTrace();

                    // When connect fails, the bond state picks the code: 25666 for a bonded
                    // device, 25667 otherwise.
                    if (((BluetoothDevice)device).getBondState() == BluetoothDevice.BOND_BONDED) {
                        handler.sendEmptyMessage(25666);
                    } else {
                        handler.sendEmptyMessage(25667);
                    }
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (final IOException socketEx) {
                            socketEx.printStackTrace();
                        }

                    }
                }
            }

        });

    }

    /**
     * Hashes twice with one MessageDigest: first MD5 of the token plus "|" plus the key, then MD5
     * of "OPEN0001|" plus that hex. digest() resets the MessageDigest, so the second update covers
     * only out. The result is "OPEN0001|" plus the second hex, in the platform default charset, or
     * null if MD5 is unavailable.
     */
    public byte[] buildAuthPayload(final String token) {
        byte[] authPayload = null;
        try {
            final String inToken = token + "|" + "YOUR_BLE_AUTH_KEY";

            final MessageDigest total = MessageDigest.getInstance("MD5");
            total.update(inToken.getBytes());

            final String doorType = "OPEN0001";

            final String out = doorType + "|" + HexUtils.toHex(total.digest());

            total.update(out.getBytes());

            final String doorTyped = doorType + "|" + HexUtils.toHex(total.digest());
            authPayload = new byte[doorTyped.length()];

            authPayload = doorTyped.getBytes();

        } catch (final NoSuchAlgorithmException e) {

            e.printStackTrace();
        }
        return authPayload;
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public void open(final DoorDevice device, final DeviceStatusListener method) {
        super.open(device, method);
        // Success is reported here only when isInstant() is true. Otherwise open reports nothing
        // itself.
        if (isInstant()) {
            reportSuccess();
        }
    }

    @Override
    public void init(final Context context) {
        super.init(context);
    }
}
