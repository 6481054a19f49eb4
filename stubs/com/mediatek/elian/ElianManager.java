/*
 * Stand-in for the Elian Wi-Fi setup library (com.mediatek.elian, a radio library that can't be
 * had): it sends nothing over the air.
 */
package com.mediatek.elian;

import android.content.Context;

public class ElianManager {
	public ElianManager(Context context) {
	}

	public void setPassword(String password) {
	}

	public void initWifiInfo() {
	}

	public void startElian() {
	}

	public void stopElian() {
	}
}
