/*
 * Holds one device's state: its addresses, key-agreement inputs (token, udp key, aes key, gotR3
 * flag), the cached channel key, a sequence counter and a ten-slot ring buffer of recently seen
 * sequence numbers. Setters and resetHistory are synchronized on the instance, while getters and
 * recordSequence read fields without taking the lock. recordSequence uses the ring buffer to
 * accept only sequences that are new and newer than those recorded. The constructor runs
 * resetHistory so that every slot starts as the empty marker.
 */
package com.branoro.msmartsdk.access.device2;

public class DeviceInfo {

    private int sequence;

    private boolean ready = false;

    private String mac = null;
    private String ip = null;           // IP地址串
    private boolean gotR3 = false;      // 标识是否已经获取到正式密钥协商协议需要的参数
    private String token = null;        // 正式密钥协商协议需要的 TOKEN
    private String cachedKey = null;    // 通道密钥，Cached Key 用于记录通道密钥
    private String udpKey = null;    // UDP key id
    private String aesKey = null;    // 调用服务器 解析 UDP key 获取的密钥

    private final int capacity = 10;
    /**
     * Ring buffer of recent sequence numbers; 0xFFFF marks an unused slot.
     */
    private Integer[] history = new Integer[capacity];
    /**
     * Next slot to overwrite; it cycles 0..9, so the oldest entry is replaced first.
     */
    private int historyIndex = 0;

    private int status = 1;
    private String sn = null;

    public DeviceInfo() {
        super();
        resetHistory();
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
    /**
     * Device sequence getter
     * @return Sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * 线程安全的channel序列号 setter
     * Device sequence setter, thread safe
     * @param sequence Sequence to set
     */
    public synchronized void setSequence(int sequence) {
        // The remainder keeps values below 0xFFFA, so 0xFFFA becomes 0; Java's % keeps the sign,
        // so the -1 that clearDevice passes stays -1.
        this.sequence = sequence % 0xFFFA;
    }

    public boolean isReady() {
        return ready;
    }

    public synchronized void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getMac() {
        return mac;
    }

    public synchronized void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public synchronized void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isGotR3() {
        return gotR3;
    }

    public synchronized void setGotR3(boolean gotR3) {
        this.gotR3 = gotR3;
    }

    public String getToken() {
        return token;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }

    public String getUdpKey() { return udpKey; }

    public synchronized void setUdpKey(String udpKey) { this.udpKey = udpKey; }

    public String getAesKey() { return aesKey; }

    public synchronized void setAesKey(String aesKey) { this.aesKey = aesKey; }

    public String getCachedKey() {
        return cachedKey;
    }

    public synchronized void setCachedKey(String cachedKey) {
        this.cachedKey = cachedKey;
    }

    public int getStatus() { return status; }

    public synchronized void setStatus(int status) { this.status = status; }

    /**
     * 线程安全的清除sequence
     */
    public synchronized void resetHistory() {
        for (int i = 0; i < history.length; i++) {
            history[i] = 0xFFFF;
        }
        historyIndex = 0;
    }

    /**
     * Check and record sequence
     * @param sequence Sequence to check
     * @return <code>true</code> if sequence is not recorded yet and newer than the recorded ones,
     * otherwise <code>false</code>
     */
    public boolean recordSequence(int sequence) {
        int index = 0;
        // 历史记录中最新的序号，考虑序号回绕
        int max = 0xFFFF;
        for (index = 0; index < history.length; index++) {
            if (sequence == history[index]) {
                break;
            } else if (history[index] != 0xFFFF && history[index] > max
                    && (history[index] - max < 0xFFDC)) {
                // A larger stored value becomes max only when the gap is under 0xFFDC; a larger
                // gap means that value is from before a wrap and is older.
                max = history[index];
            } else if (history[index] < max && (max - history[index] > 0xFFDC
                    || max == 0xFFFF)) {
                // A smaller stored value takes over when max is still the empty marker or the gap
                // exceeds 0xFFDC; e.g. max 0xFFF0 and stored 5 differ by 0xFFEB, so 5 becomes the
                // newest.
                max = history[index];
            }
        }
        boolean found = false;
        // Accept only if no duplicate broke the loop and the sequence is above max, has wrapped
        // past it, or the history is empty; e.g. with 3 and 4 recorded, 5 gives true and 4 gives
        // false.
        if (index >= history.length) {
            if ((sequence > max) || ((max - sequence) > 0xFFDC)
                    || max == 0xFFFF) {
                found = true;
            }
        }
        // Overwrite new sequence
        history[historyIndex] = sequence;
        historyIndex = (++historyIndex % history.length);
        return found;
    }

}
