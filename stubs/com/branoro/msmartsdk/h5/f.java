/*
 * Stand-in for the smart-device SDK's H5 entry under the name its shrunk build gave it: the
 * H5Manager's calls that the app makes, handed on to H5Manager.
 */
package com.branoro.msmartsdk.h5;

public class f {
    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    /** Opens the H5 screen for the user phone (H5Manager.openH5Activity). */
    public int a(String phone) {
        return H5Manager.getInstance().openH5Activity(phone);
    }

    /** A push message for the H5 screen (H5Manager.onRemoteNotification). */
    public boolean a(String message, String phone, int showState) {
        return H5Manager.getInstance().onRemoteNotification(message, phone, showState);
    }
}
