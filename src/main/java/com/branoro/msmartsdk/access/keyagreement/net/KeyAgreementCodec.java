/*
 * Builds and parses the byte frames used in key agreement. Outgoing frames are an 8-byte header
 * followed by either a raw token or an AES-encrypted message plus its hash. Replies are split into
 * an encrypted part and a digest, and the digest is checked against the decrypted text. Both parse
 * methods throw KeyAgreementException 11 for input that is too short, and 115 when decryption or
 * the hash check fails. computeR3 derives the hex key that buildPacket takes as its password.
 */
package com.branoro.msmartsdk.access.keyagreement.net;

import com.branoro.msmartsdk.access.keyagreement.error.KeyAgreementException;
import com.branoro.msmartsdk.access.packet.AesCrypto;
import com.branoro.msmartsdk.access.packet.Sha256Verifier;
import com.branoro.msmartsdk.access.connection.lan.util.CodecUtils;
import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;

import java.net.DatagramPacket;
import java.util.Arrays;

/**
 * @file KeyAgreementCodec.java
 */
public class KeyAgreementCodec {
    private AesCrypto cipher;

    /**
     * constructor function.
     */
    public KeyAgreementCodec() {
        // The cipher comes from AesCrypto.getInstance() and is kept for every encrypt and decrypt
        // call this codec makes.
        cipher = AesCrypto.getInstance();
    }

    /**
     * prepend header for the packet.
     */
    protected byte[] prependHeader(byte[] packet) {
        // A null payload yields null instead of a frame. Otherwise the frame is the header plus
        // the payload, so a 64-byte token gives a 72-byte frame.
        if (packet == null) {
            Logger.warn("token is null");
            return null;
        }
        byte[] header = buildHeader();
        byte[] result = new byte[header.length + packet.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(packet, 0, result, header.length, packet.length);
        return result;
    }

    /**
     * construct packet.
     */
    protected byte[] buildPacket(byte[] message, String password) throws KeyAgreementException {
        byte[] header = buildHeader();

        // The hash is taken over the plain message, not the ciphertext, so the receiver can verify
        // it only after decrypting.
        byte[] checksum = Sha256Verifier.sha256(message);

        // password is a hex string that is turned into the AES key bytes, for example the value
        // returned by computeR3.
        byte[] encrypted = cipher.encrypt(message, CodecUtils.fromHex(password));

        byte[] packet = new byte[header.length + encrypted.length + checksum.length];

        System.arraycopy(header, 0, packet, 0, header.length);
        System.arraycopy(encrypted, 0, packet, header.length, encrypted.length);
        System.arraycopy(
                checksum, 0, packet, header.length + encrypted.length, checksum.length);

        return packet;
    }

    /**
     * convert plain text from datagram packet.
     */
    protected byte[] parseResponse(DatagramPacket recvPacket, String password)
            throws KeyAgreementException {
        // Only the bytes actually received count, since the packet's backing array may be longer.
        byte[] buffer = Arrays.copyOfRange(recvPacket.getData(), 0, recvPacket.getLength());

        // digest starts at offset 40, the last 16 bytes are not part of it
        int digestIndex = 40;
        // The frame needs 8 header bytes, a 32-byte digest at offset 40 and a 16-byte trailer, so
        // at least 88 bytes. An 88-byte reply gives ciphertext at bytes 8..40 and the digest at
        // bytes 40..72.
        if (buffer.length < digestIndex + 32 + 16) {
            throw new KeyAgreementException(11);
        }
        byte[] encrypted = stripHeaderAndSignature(buffer);
        byte[] digest = Arrays.copyOfRange(buffer, digestIndex, buffer.length - 16);

        // The check buffer holds the plain text followed by the 32-byte digest, so plain text
        // longer than 32 bytes is rejected before anything is copied.
        byte[] verifydata = new byte[64];
        byte[] plain = cipher.decrypt(encrypted, CodecUtils.fromHex(password));
        if (plain == null || plain.length > verifydata.length - 32) {
            Logger.error("kagreement", "");
            throw new KeyAgreementException(115);
        }
        System.arraycopy(plain, 0, verifydata, 0, plain.length);
        System.arraycopy(digest, 0, verifydata, plain.length, 32);

        if (!Sha256Verifier.verify(verifydata)) {
            Logger.error("kagreement", "");
            throw new KeyAgreementException(115);
        }
        return plain;
    }

    /**
     * decode reply and check sha256.
     */
    public byte[] decodeReply(byte[] reply, String key) throws KeyAgreementException {
        Logger.warn("kagreement", "" + CodecUtils.toHex(reply));
        int sha256index = 40;
        // Here the digest runs to the end of the reply with no trailer: a 72-byte reply gives
        // ciphertext at bytes 8..40 and the digest at bytes 40..72.
        if (reply == null || reply.length < sha256index + 32) {
            throw new KeyAgreementException(11);
        }
        byte[] encrypted = stripHeaderAndMac(reply);
        byte[] plain = cipher.decrypt(encrypted, CodecUtils.fromHex(key));
        Logger.warn("kagreement", "收到的明文为：");
        if (plain == null || plain.length > 64 - 32) {
            Logger.warn("kagreement", "");
            throw new KeyAgreementException(115);
        }
        // Only the first 32 bytes of this slice are copied into the check buffer.
        byte[] sha256bytes = Arrays.copyOfRange(reply, sha256index, reply.length);
        byte[] sha256CheckBytes = new byte[64];
        System.arraycopy(plain, 0, sha256CheckBytes, 0, plain.length);
        System.arraycopy(sha256bytes, 0, sha256CheckBytes, plain.length, 32);

        if (!Sha256Verifier.verify(sha256CheckBytes)) {
            Logger.warn("kagreement", "");
            throw new KeyAgreementException(115);
        }
        Logger.warn("kagreement", "");
        return plain;
    }

    private byte[] stripHeaderAndSignature(byte[] connect) {
        // Drops the 8-byte header, and at the end both the 32-byte digest and the 16-byte trailer.
        return Arrays.copyOfRange(connect, 8, connect.length - 32 - 16);
    }

    private byte[] stripHeaderAndMac(byte[] connect) {
        // Drops the 8-byte header and the trailing 32-byte digest.
        return Arrays.copyOfRange(connect, 8, connect.length - 32);
    }

    /**
     * builds the fixed 8-byte header.
     */
    private byte[] buildHeader() {
        byte[] unused = {};
        // Bytes 0-1 stay zero, bytes 2-3 take these two values, byte 4 is 32, and bytes 5-7 are
        // zero.
        byte[] magic = {(byte) 0, (byte) 0x40};
        byte[] length = new byte[2];
        length[0] = 32;

        byte[] header = new byte[8];
        System.arraycopy(unused, 0, header, 0, unused.length);
        System.arraycopy(magic, 0, header, 2, magic.length);
        System.arraycopy(length, 0, header, 4, length.length);

        header[5] = 0;
        header[6] = 0;
        header[7] = 0;

        return header;
    }

    /**
     * get hexdecimal string of sha256 of str and token.
     */
    public String computeR3(
            String ssid,
            String password,
            byte[] token)
            throws KeyAgreementException {
        Logger.warn("", "getR3 ssid:" + ssid + "" + ByteUtils.toHex(token));
        // The ssid and password are joined and encoded with the platform default charset, then the
        // token is appended. For example, "ab" plus "cd" with a 6-byte token gives a 10-byte
        // buffer, whose hash is returned as hex.
        byte[] str = (ssid + password).getBytes();
        byte[] buffer = new byte[str.length + token.length];
        System.arraycopy(str, 0, buffer, 0, str.length);
        System.arraycopy(token, 0, buffer, str.length, token.length);
        byte[] r3 = Sha256Verifier.sha256(buffer);
        return CodecUtils.toHex(r3);
    }
}
