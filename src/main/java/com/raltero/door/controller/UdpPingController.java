/*
 * Sends a one-way UDP packet to getHost() on a new thread. After a 500 ms pause it sends a fixed
 * 20-byte payload and posts 29766 once send returns, or 29762 if anything throws. No reply is
 * read, so success means only that the packet left the socket.
 */
package com.raltero.door.controller;

import android.os.Message;

import com.raltero.door.base.UdpDoorControllerBase;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpPingController extends UdpDoorControllerBase {

    public UdpPingController() {
        super();
    }

    @Override
    public void prepare() {

        // Uses a new Thread per call rather than the shared pool, so repeated prepare calls each
        // start their own.
        final Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (final InterruptedException e1) {
                    // An interrupted sleep is only logged, and the packet is still sent.
                    e1.printStackTrace();
                }

                DatagramSocket socket = null;
                try {

                    // The 20 bytes are fixed literals and do not depend on the device, the token
                    // or the host.
                    final byte[] bytes = new byte[21 - 1];

                    bytes[0] = '0';
                    bytes[1] = 0x10;
                    bytes[2] = 0x02;
                    bytes[3] = 0x03;
                    bytes[4] = 0x00;
                    bytes[5] = 0x00;
                    bytes[6] = 0x01;
                    bytes[7] = 0x01;
                    bytes[8] = 0x10;
                    bytes[9] = 0x07;
                    bytes[10] = 0x0b;
                    bytes[11] = 0x0b;
                    bytes[12] = 59;
                    bytes[13] = 21;
                    bytes[14] = -6;
                    bytes[15] = 52;
                    bytes[16] = -35;
                    bytes[17] = 0x00;
                    bytes[18] = 0x01;
                    bytes[19] = '\n';

                    final InetAddress serverAddress = InetAddress.getByName(getHost());

                    // getPort is given 8080. A host that fails to resolve throws before the socket
                    // exists, so the catch finds socket null.
                    final DatagramPacket packet = new DatagramPacket(bytes, bytes.length, serverAddress, getPort(8080));
                    socket = new DatagramSocket();

                    socket.setSoTimeout(3000);
                    socket.send(packet);
                    socket.close();

                    final Message messag = new Message();
                    messag.what = 29766;
                    handler.sendMessage(messag);

                } catch (final Exception e) {
                    e.printStackTrace();
                    if (socket != null) {
                        socket.close();
                    }

                    final Message messag = new Message();
                    messag.what = 29762;
                    handler.sendMessage(messag);

                }

            }

        };

        thread.start();

    }

}
