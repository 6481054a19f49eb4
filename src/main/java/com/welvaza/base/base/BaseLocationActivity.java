package com.welvaza.base.base;

import cn.raltero.uhome.UHomeApp;
import cn.weldabex.lib.ui.BaseActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * A screen that locates the user: startLocation starts the app's location client, and each report
 * comes to onReceiveLocation when it is a fix (GPS, network or offline) or to onLocationFailed when
 * it is not. stopLocation, or closing the screen, stops it.
 */
public class BaseLocationActivity extends BaseActivity {

	private final BDLocationListener listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			int type = location == null ? 0 : location.getLocType();
			if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
					|| type == BDLocation.TypeOffLineLocation) {
				BaseLocationActivity.this.onReceiveLocation(location);
			} else {
				onLocationFailed(location);
			}
		}
	};

	public void startLocation() {
		LocationClient client = UHomeApp.locationClient;
		if (client == null) {
			onLocationFailed(null);
			return;
		}
		client.registerLocationListener(listener);
		client.start();
	}

	public void stopLocation() {
		LocationClient client = UHomeApp.locationClient;
		if (client != null) {
			client.unRegisterLocationListener(listener);
			client.stop();
		}
	}

	/** A fix. */
	protected void onReceiveLocation(BDLocation location) {
	}

	/** A report without a fix (or no client to ask). */
	protected void onLocationFailed(BDLocation location) {
	}

	@Override
	protected void onDestroy() {
		stopLocation();
		super.onDestroy();
	}
}
