/*
 * Slices a received packet into its parts by fixed offsets. A packet has a 6-byte header, an
 * encrypted payload, a 32-byte signature and, for "udp" only, a 16-byte trailer at the very end.
 * Helpers also read and write big-endian 16-bit values in the header and in decrypted data.
 */
package com.branoro.msmartsdk.access.packet;

/**
 * 报文字段解析
 */
public class PacketHeader {

    /**
     * This is 16 for "udp" and 0 for any other protocol string. Every offset measured from the end
     * of the packet subtracts it.
     */
    private int trailerLength = 0;
    private final int headerLength;

    public PacketHeader(String protocol) {
        headerLength = 6;
        if ("udp".equals(protocol)) {
            trailerLength = 16;
        }
    }

    /**
     * 获取Payload
     */
    protected byte[] getPayload(byte[] data) {
        // The payload is what lies between the header and the signature: an 86-byte UDP packet
        // gives 86 - 32 - 16 - 6 = 32 bytes, read from offset 6.
        byte[] body = new byte[data.length - 32 - trailerLength - headerLength];
        System.arraycopy(data, headerLength, body, 0, body.length);
        return body;
    }

    /**
     * 获取整个包(不包含脚)
     *
     * @param data 一个包的所有字节
     */
    protected byte[] getBody(byte[] data) {
        // This skips 8 leading bytes rather than the 6-byte header and keeps everything after them
        // up to the trailer.
        byte[] body = new byte[data.length - trailerLength - 8];
        System.arraycopy(data, 8, body, 0, body.length);
        return body;
    }

    /**
     * 获取消息头(前6个字节)
     */
    protected byte[] getHeader(byte[] data) {
        byte[] header = new byte[headerLength];
        System.arraycopy(data, 0, header, 0, header.length);
        return header;
    }



    /**
     * 获取命令码  (第5个字节的低四位)
     */
    protected byte[] getCommandByte(byte[] header) {
        // The whole byte 5 is returned unmasked; callers apply & 0x0f to get the command.
        byte[] headerByte = new byte[1];
        System.arraycopy(header, 5, headerByte, 0, 1);
        return headerByte;
    }

    /**
     * 获取包最后16位
     */
    protected byte[] getTrailer(byte[] data) {
        // TCP packets have no trailer, so callers get null.
        if (trailerLength == 0) {
            return null;
        }

        byte[] trailer = new byte[16];
        System.arraycopy(data, data.length - trailerLength, trailer, 0,
                trailerLength);
        return trailer;
    }

    /**
     * 获取签名(倒数32位数据)
     */
    protected byte[] getSignature(byte[] data) {
        byte[] signature = new byte[32];
        // For a 70-byte TCP packet the signature is bytes 38 to 69; for UDP it sits 16 bytes
        // earlier.
        System.arraycopy(data, data.length - trailerLength - 32, signature, 0, 32);
        return signature;
    }


    /**
     * 获取报文尾部填充的字节数 (第5个字节的高四位)
     */
    protected int getPaddingLength(byte[] header) {
        // This is the upper nibble of byte 5, so the result is 0–15. buildHeader leaves 0 there
        // when no filler was needed.
        byte headerByte = (byte) ((header[5] >> 4) & 0x0f);

        return headerByte;
    }

    /**
     * 获取count
     */
    protected int readCounter(byte[] rawData) {
        byte[] rawCounter = new byte[2];
        System.arraycopy(rawData, 0, rawCounter, 0, 2);
        // Reads a big-endian unsigned 16-bit value: the bytes 0x01 0x02 give 258.
        return (rawCounter[1] & 0xff) | (rawCounter[0] << 8 & 0xff00);
    }

    /**
     * 读取第2、3字节的无符号值
     */
    public int getSequence(byte[] rawData) {
        byte[] rawCounter = new byte[2];
        System.arraycopy(rawData, 2, rawCounter, 0, 2);
        return (rawCounter[1] & 0xff) | (rawCounter[0] << 8 & 0xff00);
    }

    /**
     * 将第2、3字节的值减去尾部长度
     */
    protected byte[] adjustSequence(byte[] data) {
        // Works on the array passed in and returns that same array. Bytes 2–3 are reduced by the
        // trailer length, so 78 becomes 62 for UDP and stays unchanged for TCP.
        byte[] rawSequence = new byte[2];
        System.arraycopy(data, 2, rawSequence, 0, 2);
        byte[] newSequence = toBytes(
                readUnsignedShort(rawSequence, 0) - trailerLength);
        System.arraycopy(newSequence, 0, data, 2, 2);
        return data;
    }

    protected int readUnsignedShort(byte[] rawData, int offset) {
        return ((rawData[offset] & 0xff) << 8) | (rawData[(offset) + 1] & 0xff);
    }

    protected byte[] toBytes(int value) {
        // Only the low 16 bits survive, so 65536 becomes 0x00 0x00.
        return new byte[]{(byte) ((value >> 8) & 0xff), (byte) (value & 0xff)};
    }

}
