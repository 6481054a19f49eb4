/*
 * Stand-in for the smart-device SDK's H5 screen (that part of the SDK and its smart-device cloud
 * are missing): a plain screen that says the smart-home pages are not to be had, and takes the
 * push messages that waited for it.
 */
package com.branoro.msmartsdk.h5;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

public class H5Activity extends Activity {

	/** Hears how the setup of a gateway's Wi-Fi goes: its state, success or error. */
	public interface ConfigListener {
		void onStateChanged(int state);

		void onSuccess(String applianceId, Bundle data);

		void onError(MSmartErrorMessage error);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Smart home is not available");
        setContentView(text);
        for (String message : H5Manager.getInstance().getPendingMessages()) {
            H5Manager.getInstance().removePendingMessage(message);
        }
    }
}
