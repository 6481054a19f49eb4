/*
 * Runs key agreement with a device over an already open SecureSocket, in two forms. The Wi-Fi form
 * sends a random 32-byte client value, encrypted under a key derived from the ssid, the password
 * and the device MAC. The device form sends the stored token behind the fixed header and uses the
 * device's AES key bytes as the client value. Both share exchangeKeyTcp, which writes the frame,
 * reads a 72-byte reply and hands it to PacketProcessor to obtain the key. Both then store the
 * resulting hex key in KeyManager against the socket.
 */
package com.branoro.msmartsdk.access.keyagreement.net;

import com.branoro.msmartsdk.access.connection.SecureSocket;
import com.branoro.msmartsdk.access.device2.DeviceInfo;
import com.branoro.msmartsdk.access.device2.KeyCallback;
import com.branoro.msmartsdk.access.device2.KeyManager;
import com.branoro.msmartsdk.access.keyagreement.error.KeyAgreementException;
import com.branoro.msmartsdk.access.packet.PacketProcessor;
import com.branoro.msmartsdk.access.connection.lan.util.CodecUtils;
import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * @file TcpKeyAgreement.java
 * @brief tcp key agreement class.
 */
public class TcpKeyAgreement {

    private KeyAgreementCodec codec;

    /**
     * constructor function.
     */
    public TcpKeyAgreement() {
        codec = new KeyAgreementCodec();
    }

    /**
     * tcp key agreement with wifi, R3 and token from wifi and device.
     * @param ssidPwdCallback wifi callback
     * @param device deviceinfo
     * @param tcpSocket secure socket
     */
    public String agreeWithWifi(
            KeyCallback ssidPwdCallback,
            DeviceInfo device,
            SecureSocket tcpSocket)
            throws KeyAgreementException {

        // The MAC, parsed from hex, serves as the token that is mixed into R3.
        byte[] token = CodecUtils.fromHex(device.getMac());
        if (ssidPwdCallback == null || ssidPwdCallback.getSsid() == null
                || ssidPwdCallback.getPassword() == null || token == null) {
            // Missing credentials or a null token return null without touching the socket or
            // KeyManager.
            return null;
        }

        String r3 = codec.computeR3(ssidPwdCallback.getSsid(),
                ssidPwdCallback.getPassword(), token);
        Logger.info("doKeyAgree wifi String k computed");

        // A fresh random client value is made on each call. It is both the encrypted payload and
        // the value passed to PacketProcessor to derive the key.
        byte[] client = new byte[32];
        new SecureRandom().nextBytes(client);
        byte[] packet = codec.buildPacket(client, r3);

        String key = exchangeKeyTcp(packet, client, tcpSocket, device);

        // Only a successful exchange reaches this point, because exchangeKeyTcp throws on failure
        // instead of returning.
        KeyManager.getInstance().storeSocketKey(tcpSocket, key);

        Logger.info("", "doKeyAgree wifi key agreed");
        return key;
    }

    /**
     * tcp key agreenment with device, get key from token and device.
     * @param device deviceinfo
     * @param tcpSocket secure socket
     */
    public String agreeWithDevice(DeviceInfo device, SecureSocket tcpSocket)
            throws KeyAgreementException {

        if (device == null) {
            Logger.warn("device is null");
            return null;
        }

        String token = device.getToken();
        if (token == null) {
            Logger.warn("Token is null");
            return null;
        }

        // Here the stored AES key bytes play the role of the client value instead of a random one.
        byte[] client = CodecUtils.fromHex(device.getAesKey());

        Logger.warn("", "doKeyAgree  ip:" + device.getIp()
                + " udpid:" + device.getUdpKey());

        byte[] packet = codec.prependHeader(CodecUtils.fromHex(token));
        if (packet == null) {
            return null;
        }

        String key = exchangeKeyTcp(packet, client, tcpSocket, device);

        KeyManager.getInstance().storeSocketKey(tcpSocket, key);

        return key;
    }

    private String exchangeKeyTcp(byte[] packet, byte[] client, SecureSocket tcpSocket,
            DeviceInfo device) throws KeyAgreementException {
        try {
            tcpSocket.getOutputStream().write(packet);

            // The 5-second timeout is set after the write, so it bounds each read of the reply,
            // and a timeout becomes code 113.
            tcpSocket.setSoTimeout(5000);
            Logger.debug("getKeyTcp 0 start tcpSocket:" + tcpSocket);
            Logger.debug("getKeyTcp data");

            byte[] recv = new byte[128];
            // a read can return part of the answer: read until all 72 bytes arrive or the stream ends
            int receive = 0;
            int n;
            // A read may return fewer bytes than asked for, so reading continues at offset receive
            // until 72 bytes arrive or the stream ends. For example, reads of 40 and then 32 bytes
            // stop the loop.
            while (receive < 72 && (n = tcpSocket.getInputStream().read(recv, receive, 72 - receive)) != -1) {
                receive += n;
            }
            Logger.info("", "getKeyTcp 1  len:" + receive);

            // response too short.
            if (receive < 72) {
                // Reaching end of stream before 72 bytes means the reply is too short. This
                // exception goes through the catch below, which pauses 3 s and rethrows its code.
                throw new KeyAgreementException(11);
            }

            PacketProcessor processor = new PacketProcessor();
            byte[] aesKey = processor.decodePacket(Arrays.copyOfRange(recv, 0, receive),
                    device, tcpSocket, client);
            return CodecUtils.toHex(aesKey);

        } catch (SocketException e) {
            // SocketException is a subclass of IOException, so it must be caught first. It maps to
            // code 11 after a 3-second pause.
            sleepBeforeRetry();
            Logger.warn("getKeyTcp KEYAGREEMENT_FAIL tcpSocket:" + tcpSocket);
            throw new KeyAgreementException(11);

        } catch (IOException e) {
            if (!(e instanceof KeyAgreementException)) {
                // SocketTimeoutException is not a SocketException, so timeouts arrive here and map
                // to 113 without the pause.
                if (e instanceof SocketTimeoutException) {
                    Logger.warn("getKeyTcp RECVTIMEOUT tcpSocket:" + tcpSocket);
                    throw new KeyAgreementException(113);
                }

                Logger.warn("Write or Read failed in SstTcpKeyAgreement" + e);
                throw new KeyAgreementException(111);

            } else {
                // Exceptions that already carry a code keep it, but are rethrown as a new instance
                // after the pause.
                KeyAgreementException sstex = (KeyAgreementException) e;
                Logger.warn("getKeyTcp SstException：" + sstex.getErrorCode()
                        + " tcpSocket:" + tcpSocket);
                sleepBeforeRetry();
                throw new KeyAgreementException(sstex.getErrorCode());
            }
        }
    }

    private void sleepBeforeRetry() {
        Logger.debug("mySleep 3000");
        try {
            // An interrupt ends the pause early and is only printed, so the failure is still
            // thrown afterwards.
            Thread.sleep(3000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
