// Stand-in for the outside location SDK (com.baidu.location): holds the options; the stand-in
// LocationClient reads none of them.
package com.baidu.location;

public class LocationClientOption {
	private boolean mOpenGps = false;
	private String mProdName = null;
	private String mAddrType = null;
	private String mCoorType = null;
	private int mScanSpan = 0;
	private boolean mDisableCache = false;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setProdName(String prodName) {
		mProdName = prodName;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/**
	 * A span of 1000 ms or more makes the real client repeat fixes; nothing reads it here.
	 */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void disableCache(boolean disableCache) {
		mDisableCache = disableCache;
	}
}
