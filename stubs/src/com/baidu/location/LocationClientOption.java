// Stand-in for the Baidu location options (a device's settings): the stand-in reads the device's
// last known fix whatever the settings, and asks for its address when needAddress is set.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
