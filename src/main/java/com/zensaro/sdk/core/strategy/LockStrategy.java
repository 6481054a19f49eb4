package com.zensaro.sdk.core.strategy;

/** How the SDK talks to a lock: scan, connect, open, the tag ids and the link's end. */
public interface LockStrategy
{
    boolean init(LockStrategyListener listener);

    void prepare();

    void startScan();

    void stopScan();

    void prepareConnect();

    void connect(String mac, int firmware);

    void open(String password);

    void keepAlive(long time);

    void sendIds(int[] ids);

    void clearBlackList();

    void disconnect();

    void drop();

    void destroy();
}
