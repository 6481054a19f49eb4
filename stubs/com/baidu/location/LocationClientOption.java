/*
 * Stand-in for the Baidu location SDK's client options, which can't be had here: it only keeps
 * what the app sets.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	/**
	 * These setters drop their argument here, whereas in Baidu's SDK each changes how the client
	 * locates or reports.
	 */
	public void setIsNeedLocationDescribe(boolean on) {
	}

	public void setNeedDeviceDirect(boolean on) {
	}

	public void setLocationNotify(boolean on) {
	}

	public void setIgnoreKillProcess(boolean on) {
	}

	public void setIsNeedLocationPoiList(boolean on) {
	}

	public void SetIgnoreCacheException(boolean on) {
	}

	public void setOpenGps(boolean on) {
	}

	public void setEnableSimulateGps(boolean on) {
	}
}
