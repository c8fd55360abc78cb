// Stand-in for the outside location SDK (com.baidu.location): one fix made by the stand-in
// LocationClient from Android's last known location. It has no address, so city, district,
// street and address are null.
package com.baidu.location;

public class BDLocation {
	/** GPS定位 */
	public static final int TypeGpsLocation = 61;
	/** 定位失败 */
	public static final int TypeCriteriaException = 62;
	/** 网络定位 */
	public static final int TypeNetWorkLocation = 161;

	private int mLocType;
	private double mLatitude;
	private double mLongitude;

	BDLocation(int locType, double latitude, double longitude) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}
}
