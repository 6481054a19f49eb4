/*
 * Stand-in for the Baidu location SDK's location report, which can't be had here: the stand-in
 * client only ever reports that it has no fix (TypeCriteriaException), with no place.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;

	public BDLocation(int locType) {
		this.locType = locType;
	}

	public int getLocType() {
		return locType;
	}

	/**
	 * This is always 0 here, like the place getters below, which give null; Baidu's report carries
	 * the fix's values.
	 */
	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}

	public String getCity() {
		return null;
	}

	public String getCityCode() {
		return null;
	}

	public String getProvince() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}
}
