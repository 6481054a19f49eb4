/*
 * Stand-in for the SDK's data store (DataManager; that part of the smart-device SDK is missing): it keeps the
 * application context it is started with.
 */
package com.branoro.msmartsdk.b2blibs.data;

import android.content.Context;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private Context context;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
