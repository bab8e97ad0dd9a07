// Stand-in for the Baidu location SDK (a device): the options are accepted and have no effect.
package com.baidu.location;

public class LocationClientOption {

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
