/*
 * Stand-in for the Baidu location SDK, which no registry serves: the options the app sets. Only
 * the scan span changes what LocationClient does; the rest are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	boolean needAddress;
	String addrType;
	String coorType;
	int scanSpan;
	boolean cacheDisabled;
	int poiNumber;
	float poiDistance;
	boolean poiExtraInfo;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}
}
