/*
 * Stand-in for the SDK's sign-in state (LoginManager; that part of the smart-device SDK is missing): it keeps the
 * application context it is started with.
 */
package com.branoro.msmartsdk.b2blibs.manager;

import android.content.Context;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private Context context;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    private boolean needLogin = true;

    /** Whether the H5 pages must sign in to the smart-device cloud first. */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
