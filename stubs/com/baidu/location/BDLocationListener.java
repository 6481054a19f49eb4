/*
 * Stand-in for the Baidu location SDK's listener, which can't be had here: it hears the client's
 * reports.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
