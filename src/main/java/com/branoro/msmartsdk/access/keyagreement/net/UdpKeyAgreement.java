/*
 * Runs key agreement with a device over UDP. The request frame is sent from a short-lived socket,
 * and the reply is read on a new socket bound to the same local port. The Wi-Fi form sends a
 * random client value encrypted under the key derived from the ssid, password and MAC. The device
 * form sends the stored token behind the header and uses the stored AES key bytes as the client
 * value. The reply is checked for an error text and a flag byte, decrypted with the client value
 * as key, and XORed with that value to give the hex key, which is cached on the DeviceInfo.
 */
package com.branoro.msmartsdk.access.keyagreement.net;

import android.util.Log;

import com.branoro.msmartsdk.access.device2.DeviceInfo;
import com.branoro.msmartsdk.access.device2.KeyCallback;
import com.branoro.msmartsdk.access.keyagreement.error.KeyAgreementException;
import com.branoro.msmartsdk.access.connection.lan.util.CodecUtils;
import com.branoro.msmartsdk.common.utils.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;

/**
 * @file UdpKeyAgreement.java
 * @brief key agreenment with udp.
 */
public class UdpKeyAgreement {

    private KeyAgreementCodec codec;

    /**
     * constructor function.
     */
    public UdpKeyAgreement() {
        codec = new KeyAgreementCodec();
    }

    /**
     * udp key agreement from wifi
     * @param ssidPwdCallback ssidcallback
     * @param device deviceinfo
     * @param devicePort port of the device the request is sent to
     */
    public String agreeWithWifi(
            KeyCallback ssidPwdCallback,
            DeviceInfo device,
            int devicePort)
            throws KeyAgreementException {

        // Nothing is checked for null here, so ssidPwdCallback and device must be non-null.
        byte[] token = CodecUtils.fromHex(device.getMac());
        String r3 = codec.computeR3(ssidPwdCallback.getSsid(),
                ssidPwdCallback.getPassword(), token);
        byte[] client = new byte[32];
        new SecureRandom().nextBytes(client);
        byte[] msg = codec.buildPacket(client, r3);
        String key = exchangeKeyUdp(msg, device, devicePort, client);
        // The cached key is replaced on every call that returns without an exception.
        device.setCachedKey(key);
        return key;
    }

    /**
     * udp key agreement with device.
     * @param device deviceinfo
     * @param devicePort port of the device the request is sent to
     */
    public String agreeWithDevice(DeviceInfo device, int devicePort)
            throws KeyAgreementException {

        String token = device.getToken();
        if (token == null) {
            Logger.warn("Token is null");
            return null;
        }

        byte[] client = CodecUtils.fromHex(device.getAesKey());
        byte[] msg = codec.prependHeader(CodecUtils.fromHex(token));
        String key = exchangeKeyUdp(msg, device, devicePort, client);
        // If prependHeader yields null, exchangeKeyUdp returns null and null is cached as the key.
        device.setCachedKey(key);
        return key;
    }

    private String exchangeKeyUdp(byte[] msg, DeviceInfo device, int devicePort, byte[] client)
            throws KeyAgreementException {

        // A null frame means no request is sent, and null is returned instead of a key.
        if (msg == null) {
            return null;
        }

        int sendPort;
        String ip = device.getIp();
        DatagramSocket sendSocket = null;
        DatagramSocket client_socket;

        // send the request mesage to device.
        try {
            sendSocket = new DatagramSocket();
            sendSocket.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(ip), devicePort));
            // The device replies to the source port, so that ephemeral port is recorded before the
            // send socket is closed.
            sendPort = sendSocket.getLocalPort();
        } catch (UnknownHostException e) {
            Logger.warn("KeyAgreement failed in SstUdpKeyAgreement:" + e.getMessage());
            throw new KeyAgreementException(112);
        } catch (IOException e) {
            Logger.warn("Udp Send failed in SstUdpKeyAgreement:" + e);
            throw new KeyAgreementException(111);
        } finally {
            if (sendSocket != null) {
                // The send socket has to be closed here, or binding a new socket to the same port
                // below would throw and map to code 112.
                sendSocket.close();
            }
        }

        // listen for the reply on the port the request was sent from.
        try {
            // A bind failure, for example when the port was taken in between, maps to 112.
            client_socket = new DatagramSocket(sendPort);
        } catch (SocketException socketex) {
            throw new KeyAgreementException(112);
        }

        byte[] _bytes = new byte[128];
        DatagramPacket rcvdp = new DatagramPacket(_bytes, _bytes.length);

        try {
            // 5 seconds timeout.
            int rcvTimeOut = 5000;
            // Each receive waits at most 5 s, and a timeout becomes code 113.
            client_socket.setSoTimeout(rcvTimeOut);
            long _start = new Date().getTime();

            while (true) {
                client_socket.receive(rcvdp);

                // received a packet from other device.
                if (!ip.equals(rcvdp.getAddress().getHostAddress())) {
                    long _end = new Date().getTime();
                    long _diff = _end - _start;
                    if (_diff > rcvTimeOut) {
                        throw new KeyAgreementException(113);
                    }
                    continue;
                }

                // copy all the received packet.
                byte[] rev = Arrays.copyOfRange(rcvdp.getData(), 0, rcvdp.getLength());

                // response too short.
                if (rev.length < 8 + 16) {
                    throw new KeyAgreementException(11);
                }
                byte[] body = stripHeaderAndMac(rev);
                String str = new String(body);
                // A body of exactly "ERROR" clears the cached key and fails with 114, before the
                // flag byte is checked.
                if ("ERROR".equals(str)) {
                    device.setCachedKey(null);
                    throw new KeyAgreementException(114);
                }

                // byte 5 must be 1 for a valid reply.
                if (rev[5] != 0x01) {
                    throw new KeyAgreementException(110);
                }

                // received key = xor(client, server)
                String key = CodecUtils.toHex(CodecUtils.xor(client,
                        codec.parseResponse(rcvdp, CodecUtils.toHex(client))));
                Logger.warn("", "getKey done");
                return key;
            }
        } catch (SocketException e) {
            // SocketException is a subclass of IOException, so it is caught first and maps to 11.
            Log.i("kagreement", "In SstUdpKeyAgreement:" + e);
            throw new KeyAgreementException(11);
        } catch (IOException e) {
            Log.i("kagreement", "In SstUdpKeyAgreement:" + e);
            // KeyAgreementExceptions thrown above keep their code. Timeouts map to 113, and other
            // I/O errors map to 111.
            if (!(e instanceof KeyAgreementException)) {
                if (e instanceof SocketTimeoutException) {
                    throw new KeyAgreementException(113);
                } else {
                    throw new KeyAgreementException(111);
                }
            } else {
                KeyAgreementException sstex = (KeyAgreementException) e;
                throw new KeyAgreementException(sstex.getErrorCode());
            }

        } finally {
            // The receive socket is closed on every exit, whether the exchange succeeds or fails.
            client_socket.close();
        }
    }

    protected static byte[] stripHeaderAndMac(byte[] connect) {
        // The header is 4+2+2 = 8 bytes and the trailer 16, so a 29-byte reply gives a 5-byte
        // body. Input must be at least 24 bytes, or len goes negative.
        int offset = 4 + 2 + 2;
        int len = connect.length - 16 - offset;
        byte[] bytes = new byte[len];
        System.arraycopy(connect, offset, bytes, 0, len);
        return bytes;
    }

}
