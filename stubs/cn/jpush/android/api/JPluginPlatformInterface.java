/*
 * Stand-in for JPush's JPluginPlatformInterface (the push service's link to the phone maker's push
 * platforms, not to be had here): the screen hands on its start, stop and results, and nothing
 * happens.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {

    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
