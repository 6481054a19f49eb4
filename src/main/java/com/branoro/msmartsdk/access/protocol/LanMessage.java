/*
 * Builds, serializes and parses the LAN frame laid out in the class comment. create fills a
 * message for sending, toBytes writes it as a 44-byte header followed by the body, and parse reads
 * a received frame back into a message. parse returns null for bytes that are too short, that lack
 * the two leading 0x5A bytes, or that declare more body than they carry. Message ids come from one
 * counter shared by the whole process.
 */
package com.branoro.msmartsdk.access.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 局域网消息帧：魔数0x5A5A、消息类型、消息号、设备标识（32字节）、消息体长度和消息体，整数为小端
 */
public class LanMessage {
    /**
     * 2 magic + 2 type + 4 id + 32 sn + 4 length gives 44 bytes; a 3-byte body makes a 47-byte
     * frame.
     */
    private static final int HEADER = 2 + 2 + 4 + 32 + 4;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private short msgType;
    private int messageId;
    private String sn;
    private byte[] body;
    private boolean retryable;
    private boolean resendable;

    /** A new message id, one more than the last. */
    public static int nextMessageId() {
        // The counter starts at 1 and is atomic, so two threads never get the same id; after
        // Integer.MAX_VALUE it wraps to negative values.
        return NEXT_ID.getAndIncrement();
    }

    /**
     * A message of the type to the device (its sn or address); a missing body is empty.
     */
    public static LanMessage create(byte[] body, short msgType, int messageId, String target, boolean retryable,
            boolean resendable) {
        LanMessage message = new LanMessage();
        message.body = body == null ? new byte[0] : body;
        message.msgType = msgType;
        message.messageId = messageId;
        // A null target becomes an empty sn, which toBytes writes as 32 zero bytes.
        message.sn = target == null ? "" : target;
        message.retryable = retryable;
        message.resendable = resendable;
        return message;
    }

    /** The message a frame holds; null for bytes that are not one. */
    public static LanMessage parse(byte[] bytes) {
        if (bytes == null || bytes.length < HEADER || bytes[0] != 0x5A || bytes[1] != 0x5A) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(2);
        LanMessage message = new LanMessage();
        message.msgType = buffer.getShort();
        message.messageId = buffer.getInt();
        byte[] sn = new byte[32];
        buffer.get(sn);
        // trim removes the zero padding as well as any spaces at either end.
        message.sn = new String(sn, StandardCharsets.US_ASCII).trim();
        int length = buffer.getInt();
        // A negative length, or one longer than the bytes left, rejects the frame; bytes past the
        // declared body are ignored.
        if (length < 0 || length > buffer.remaining()) {
            return null;
        }
        // A parsed message always has retryable and resendable false.
        message.body = Arrays.copyOfRange(bytes, HEADER, HEADER + length);
        return message;
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER + body.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) 0x5A).put((byte) 0x5A).putShort(msgType).putInt(messageId);
        // The sn is cut or zero-padded to exactly 32 bytes, and characters outside US-ASCII are
        // written as '?'.
        buffer.put(Arrays.copyOf(sn.getBytes(StandardCharsets.US_ASCII), 32)).putInt(body.length).put(body);
        return buffer.array();
    }

    /** The whole frame, as it goes on the network. */
    public byte[] getRawBytes() {
        return toBytes();
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getPayload() {
        // Returns the same array as getBody, so a change to either is seen by both.
        return body;
    }

    public short getMsgType() {
        return msgType;
    }

    public short getMessageType() {
        return msgType;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getSn() {
        return sn;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isResendable() {
        return resendable;
    }
}
