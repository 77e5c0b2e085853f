/* Stand-in for the Baidu location SDK (a device): options of a LocationClient. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	private int scanSpan;

	// Mode, coordinate type, address and direction flags change nothing here:
	// fixes come from the device's providers, coordinates pass through, network fixes carry an address
	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	// Milliseconds between fixes
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
