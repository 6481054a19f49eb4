/*
 * Stand-in for the QQ SDK's UI listener (the SDK is not to be had here), under the name its
 * shrunk build gave it: hears how a share to QQ ended.
 */
package com.tencent.tauth;

public interface b_2 {
    /** Canceled. */
    void a();

    /** Done, with QQ's answer. */
    void a(Object response);

    /** Failed. */
    void a(d_2 error);
}
