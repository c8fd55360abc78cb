// Stand-in for the outside location SDK (com.baidu.location): one fix made by the stand-in
// LocationClient from Android's last known location. Its address (city, district, street, addr)
// is what the fix's extras carry, as the device's location service set them; absent ones are null.
package com.baidu.location;

import android.os.Bundle;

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
	private Bundle mAddress;

	BDLocation(int locType, double latitude, double longitude, Bundle address) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mAddress = address == null ? new Bundle() : address;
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
		return mAddress.getString("city");
	}

	public String getDistrict() {
		return mAddress.getString("district");
	}

	public String getStreet() {
		return mAddress.getString("street");
	}

	public String getAddrStr() {
		return mAddress.getString("addr");
	}
}
