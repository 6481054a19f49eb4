/*
 * Wraps a UDP socket so that datagrams pass through a PacketProcessor. Sending encrypts only after
 * setEncrypted(true), and only when the packet has a destination address. Receiving hands every
 * filled packet to the processor, whatever the flag says.
 */
package com.branoro.msmartsdk.access.connection;

import com.branoro.msmartsdk.access.packet.PacketProcessor;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class SecureDatagramSocket extends DatagramSocket {
    private boolean encrypted;

    private PacketProcessor packetCipher;

    public SecureDatagramSocket() throws SocketException {
        packetCipher = new PacketProcessor();
    }

    public SecureDatagramSocket(int port) throws SocketException {
        super(port);
        packetCipher = new PacketProcessor();
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public void send(DatagramPacket sendPacket) throws IOException {
        if (sendPacket == null || sendPacket.getData() == null) {
            throw new NullPointerException("Data in packet is null");
        }

        if (encrypted) {
            InetAddress destAddress = sendPacket.getAddress();
            if (destAddress != null) {
                // setData swaps the caller's packet buffer for the encoded bytes and resets offset
                // to 0 and length to the new array's length, so the same packet object carries the
                // encoded data afterwards.
                sendPacket.setData(packetCipher.encodeUdpPacket(sendPacket.getData(), destAddress.getHostAddress(), sendPacket.getPort()));
            }

            super.send(sendPacket);
        } else {
            super.send(sendPacket);
        }
    }

    @Override
    public void receive(DatagramPacket recvPacket) throws IOException {
        if (recvPacket == null) {
            throw new NullPointerException("recvPacket is null");
        }

        super.receive(recvPacket);
        // The processor gets the packet only after the underlying receive has set its data and
        // length to the bytes that arrived.
        packetCipher.decodeUdpPacket(recvPacket);
    }
}
