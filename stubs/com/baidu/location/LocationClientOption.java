/*
 * Stand-in for the Baidu location SDK (a device, which can't be had): the options of a
 * LocationClient. Only isNeedAddress changes what the stand-in reports.
 */
package com.baidu.location;

public class LocationClientOption {

	String mCoorType;
	boolean mOpenGps;
	int mScanSpan;
	boolean mIsNeedAddress;

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
