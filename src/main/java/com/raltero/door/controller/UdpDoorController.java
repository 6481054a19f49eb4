/*
 * Opens a door over UDP. prepare sends a hashed open packet to getHost() from a pool thread, waits
 * up to 3 seconds for a reply and posts a result code to handler. buildOpenPayload builds the same
 * "OPEN0001|hex" shape as the Bluetooth payload from device.token.
 */
package com.raltero.door.controller;

import android.os.Message;
import android.text.TextUtils;

import com.raltero.door.base.UdpDoorControllerBase;
import com.raltero.door.util.DoorThreadPool;
import com.raltero.door.util.HexUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UdpDoorController extends UdpDoorControllerBase {

    public UdpDoorController() {
        super();
    }

    @Override
    public void prepare() {
        // Only queues the send and returns. The result arrives later through handler.
        sendOpenPacket();
    }

    private void sendOpenPacket() {

        DoorThreadPool.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                DatagramSocket socket = null;
                try {

                    socket = new DatagramSocket();
                    // Bounds the blocking receive below. With no reply within 3000 ms, receive
                    // throws an IOException and 29765 is posted.
                    socket.setSoTimeout(3000);

                    final byte[] bytes = buildOpenPayload();

                    final InetAddress serverAddress = InetAddress.getByName(getHost());

                    // getPort is given 6666. The socket is not connected, so the reply is accepted
                    // from whichever sender answers.
                    final DatagramPacket packet = new DatagramPacket(bytes, bytes.length, serverAddress, getPort(6666));

                    socket.send(packet);

                    try {

                        // Replies longer than 1024 bytes are cut to the buffer size, so they no
                        // longer match.
                        final byte[] resultBytes = new byte[1024];// 用来存储收到的内容

                        final DatagramPacket datagramPacket = new DatagramPacket(resultBytes, resultBytes.length);
                        socket.receive(datagramPacket);
                        final String result =
                            new String(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength());

                        final String connectValidMsg = "opok";

                        // The check ignores case, so "OPOK" also posts 29766. Any other text posts
                        // 29767.
                        if (!TextUtils.isEmpty(result) && connectValidMsg.equalsIgnoreCase(result)) {

                            final Message messag = new Message();
                            messag.what = 29766;
                            handler.sendMessage(messag);
                        } else {

                            final Message messag = new Message();
                            messag.what = 29767;
                            handler.sendMessage(messag);
                        }

                    } catch (final IOException e) {
                        e.printStackTrace();

                        final Message messag = new Message();
                        messag.what = 29765;
                        handler.sendMessage(messag);
                    }

                } catch (final IOException e) {
                    e.printStackTrace();

                    // Failures before the reply wait, such as resolving the host or sending, post
                    // 29762.
                    final Message messag = new Message();
                    messag.what = 29762;
                    handler.sendMessage(messag);

                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        });
    }

    /**
     * When device is null or its token is empty, nothing is fed before the first digest, so the
     * payload keeps its shape but carries no token. digest() resets the MessageDigest, so the
     * second hash covers only out. On NoSuchAlgorithmException it posts 29763 and returns null.
     */
    private byte[] buildOpenPayload() {

        byte[] authPayload = null;
        try {

            final MessageDigest total = MessageDigest.getInstance("MD5");

            if (this.device != null) {

                if (!TextUtils.isEmpty(this.device.token)) {
                    final String inToken = this.device.token + "|" + "YOUR_BLE_AUTH_KEY";

                    total.update(inToken.getBytes());
                }
            }

            final String doorType = "OPEN0001";

            final String out = doorType + "|" + HexUtils.toHex(total.digest());

            total.update(out.getBytes());

            final String doorTyped = doorType + "|" + HexUtils.toHex(total.digest());
            authPayload = new byte[doorTyped.length()];

            authPayload = doorTyped.getBytes();

        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();

            final Message messag = new Message();
            messag.what = 29763;
            handler.sendMessage(messag);
        }
        return authPayload;
    }
}
