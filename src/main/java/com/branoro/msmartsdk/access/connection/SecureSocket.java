/*
 * Provides a TCP socket for LAN device messages. On connect it looks up the device by IP and runs
 * key agreement when the device's status needs it. connectSst must run first, because it sets the
 * device that sendMessage and receiveMessage pass to the PacketProcessor. Incoming data is read as
 * an 8-byte header and then a body whose length comes from the header, and the whole frame is
 * decoded into the caller's buffer. Sequence numbers are stored here, wrapped modulo 0xFFFF.
 */
package com.branoro.msmartsdk.access.connection;

import android.annotation.SuppressLint;

import com.branoro.msmartsdk.access.connection.lan.util.SdkFlags;
import com.branoro.msmartsdk.access.device2.DeviceInfo;
import com.branoro.msmartsdk.access.device2.DeviceManager;
import com.branoro.msmartsdk.access.device2.KeyManager;
import com.branoro.msmartsdk.access.keyagreement.error.KeyAgreementException;
import com.branoro.msmartsdk.access.packet.PacketHeader;
import com.branoro.msmartsdk.access.packet.PacketProcessor;
import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SecureSocket extends Socket {
    /**
     * Written by setConnected and close. The checks in connectSst call Socket.isConnected()
     * instead, which reports the underlying socket's state.
     */
    private volatile boolean connected = false;

    private int sendSeq;
    private int recvSeq;

    private PacketProcessor cipher;
    private KeyManager keyManager;
    private DeviceManager deviceRegistry;
    private DeviceInfo device;

    public SecureSocket() {
        cipher = new PacketProcessor();
        keyManager = KeyManager.getInstance();
        deviceRegistry = DeviceManager.getInstance();
    }

    public boolean connectSst(SocketAddress endpoint, int timeout) throws IOException {
        setConnected(false);
        super.connect(endpoint, timeout);
        if (!isConnected()) {
            Logger.debug("连接失败");
            return false;
        }

        InetSocketAddress inetSocketAddress = (InetSocketAddress)endpoint;
        String deviceIp = inetSocketAddress.getAddress().getHostAddress();

        // The device must already be known to DeviceManager by this IP, or code 115 is thrown
        // while the TCP connection is already open.
        device = deviceRegistry.findByIp(deviceIp);

        Logger.info("sstwzs", "sstConnect deviceIp:"+deviceIp + " Device:"+device);
        if (device == null) {
            throw new KeyAgreementException(115);
        }

        Logger.info("sstwzs", "sstConnect isLegacy:"+device.isReady() + " status:"+device.getStatus());
        // A ready device skips key agreement: it is accepted only when SdkFlags.legacySupport is
        // set, and is otherwise rejected with code 401.
        if (device.isReady())  {
            if (SdkFlags.legacySupport) {
                setConnected(true);
                return isConnected();
            } else {
                throw new KeyAgreementException(401);
            }
        }
        // Status 0 connects without key agreement. Status 1 runs the agreement over this socket
        // before returning. Any other status is rejected with code 400.
        switch (device.getStatus()) {
            case 0:
                break;
            case 1:
                Logger.debug("Before KeyManager.getKeyByTcpSocket, socket = " + this.hashCode());
                keyManager.getKeyBySocket(this,3);
                Logger.debug("End KeyManager.getKeyByTcpSocket, socket = " + this.hashCode());
                break;
            default:
                throw new KeyAgreementException(400);
        }

        setConnected(true);

        return isConnected();
    }

    public void sendMessage(byte[] message) throws IOException {
        if (message == null) {
            throw new IllegalArgumentException("Send message is null");
        }

        // Uses the device chosen in connectSst. If the processor returns null, nothing is written
        // and the call only logs.
        byte[] sendBuf = cipher.encodeTcpPacket(this, message, device);
        if (sendBuf != null) {
            getOutputStream().write(sendBuf);
        }
        else {
            Logger.info("sendBuf is null");
        }
    }

    @SuppressLint("NewApi")
    public int receiveMessage(byte[] revBuf) throws IOException {
        // 包头长度为8字节
        if (null != revBuf && revBuf.length >= 8) {
            //计算出实际有效数据长度
            //smart device 前2byte为0x5A5A，revBuf[4]-revBuf[5]2个字节数组值的大小是数据长度
            int len = 0;
            byte[] recvHead = new byte[8];
            // Reads until all 8 header bytes arrive. If the stream ends part way, the method
            // returns 0.
            len = readFully(recvHead);

            if (len == -1) {
                Logger.debug("receive len == -1, socket = " + this + " len = " + len);

                return -1;
            }
            else if (len < 8) {
                Logger.debug("receive len <= SstSetting.HEAD_LENGTH, socket = " + this + " len = " + len);
                return 0;
            }

            byte[] afterRecvData;
            int lenused = 0;
            // Frames that carry the processor's magic take a body-only length from
            // PacketHeader.getSequence. Other frames use readBodyLength, whose value includes the
            // 8 header bytes.
            if (cipher.hasMagic(recvHead)) {
                PacketHeader packetHeader = new PacketHeader("tcp");
                int leninfolen = packetHeader.getSequence(recvHead);

                if (leninfolen < 0) {
                    Logger.info("receive invalid data, recvHead:" + ByteUtils.toHexString(recvHead));
                    return 0;
                }

                // A frame that would not fit revBuf is rejected and its body is left unread in the
                // stream. For example, a 120-byte body plus the 8-byte header needs at least 128
                // bytes.
                if (leninfolen + len > revBuf.length ) {
                    Logger.debug("recvBuf 数据长度不够，需要: " + revBuf.length + len);
                    return 0;
                }

                afterRecvData = new byte[leninfolen];
                // lenused counts the body bytes read, which is fewer than requested only if the
                // stream ends.
                lenused = readFully(afterRecvData);
            }
            else {
                int length = readBodyLength(recvHead);
                if (length != -1) {
                    if (length < len) {
                        Logger.info("receive invalid data, recvHead:" + ByteUtils.toHexString(recvHead));
                        return 0;
                    }
                    // Because length already counts the header, this reduces to length >
                    // revBuf.length. For example, length 40 needs a 40-byte revBuf and reads 32
                    // body bytes.
                    if (length - len + len > revBuf.length) {
                        Logger.debug("recvBuf 数据长度不够，需要: " + revBuf.length + len);
                        return 0;
                    }
                    afterRecvData = new byte[length - len];
                    lenused = readFully(afterRecvData);
                }
                else {
                    Logger.info("receive invalid data, recvHead:" + ByteUtils.toHexString(recvHead));
                    // Without the 0x5A5A magic no body is read: a zero-filled body sized to fill
                    // revBuf is used instead, and lenused is set to its length so the truncation
                    // check passes.
                    afterRecvData = new byte[revBuf.length - len];
                    lenused = afterRecvData.length;
                }
            }

            if (lenused < afterRecvData.length) {
                Logger.debug("receive truncated packet, socket = " + this + " lenused = " + lenused);
                return -1;
            }

            if (len > 0) {
                byte[] recv = new byte[len + lenused];
                System.arraycopy(recvHead, 0, recv, 0, recvHead.length);
                System.arraycopy(afterRecvData, 0, recv, recvHead.length, lenused);
                byte[] after = cipher.decodePacket(recv, device, this, null);

                if (null != after && after.length > 0) {
                    // Decoded bytes overwrite the start of revBuf, and the returned count tells
                    // callers how many of its bytes are valid.
                    System.arraycopy(after, 0, revBuf, 0, after.length);
                }

                return null != after ? after.length : 0;
            }

            Logger.debug("receive len <= 0, socket = " + this.hashCode());

            return lenused;
        }

        Logger.info("revBuf == null || revBuf.length < SstSetting.HEAD_LENGTH");

        return 0;
    }

    @Override
    public void close() throws IOException {
        // The key is cleared before the underlying close, so KeyManager drops it even if
        // super.close throws.
        keyManager.clearSocketKey(this);
        connected = false;

        super.close();
    }

    public int getSendSeq() {
        return sendSeq;
    }

    public synchronized void setSendSeq(int sendSeq) {
        // For nonnegative input this keeps values in 0..65534: 65535 becomes 0 and 65536 becomes
        // 1. setRecvSeq wraps the same way.
        this.sendSeq = sendSeq % 0xFFFF;
    }

    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Loops because one InputStream.read may return fewer bytes than asked. It returns -1 only if
     * the stream ends before any byte arrives. For example, 5 bytes followed by end of stream into
     * an 8-byte buffer returns 5.
     */
    private int readFully(byte[] buf) throws IOException {
        int total = 0;
        while (total < buf.length) {
            int n = getInputStream().read(buf, total, buf.length - total);
            if (n == -1) {
                return total == 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }

    public int getRecvSeq() {
        return recvSeq;
    }

    public synchronized void setRecvSeq(int recvSeq) {
        this.recvSeq = recvSeq % 0xFFFF;
    }

    /**
     * Returns -1 when the header has fewer than 6 bytes or lacks the 0x5A5A magic. Otherwise it
     * returns an unsigned 16-bit total length from 0 to 65535.
     */
    private int readBodyLength(byte[] recvHead) {
        // check magic
        // smart device 该魔数是2字节（0x5A5A）
        if (recvHead != null  && recvHead.length >= 6 && recvHead[0] == 0x5A && recvHead[1] == 0x5A) {
            //内容长度是2个字节，第4-5字节(由于是补码的存储方式，所以不直接用=和4个字节一样进行计算)
            int packLen = (0x0000) |(recvHead[4] & 0xFF);
            // Byte 5 is the high byte: byte 4 = 0x20 and byte 5 = 0x01 give 0x0120 = 288.
            packLen = packLen | ((recvHead[5] & 0xFF) << 8);

            return packLen;
        }

        return -1;
    }
}
