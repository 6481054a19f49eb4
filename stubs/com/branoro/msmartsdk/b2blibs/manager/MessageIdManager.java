/*
 * Stand-in for the SDK's message ids (MessageIdManager; that part of the smart-device SDK is missing): it keeps the
 * application context it is started with and counts the ids it gives.
 */
package com.branoro.msmartsdk.b2blibs.manager;

import android.content.Context;

public class MessageIdManager {
    private static final MessageIdManager INSTANCE = new MessageIdManager();
    private Context context;
    private int lastId;

    public static MessageIdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** The next message id. */
    public synchronized int getMsgId() {
        return ++lastId;
    }
}
