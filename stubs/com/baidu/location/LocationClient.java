/*
 * Stand-in for the Baidu location SDK's client, which can't be had here (it needs Baidu's service
 * and a device): it keeps its options and reports no fix.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	LocationClientOption option = new LocationClientOption();
	boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void stop() {
		started = false;
	}
}
