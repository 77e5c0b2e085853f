/* Stand-in for the Baidu map SDK (a renderer): converts GCJ-02 (COMMON) coordinates to Baidu's BD-09. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	// COMMON (GCJ-02) is the only source the app converts from
	public enum CoordType {
		COMMON
	}

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private LatLng source;

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng source) {
		this.source = source;
		return this;
	}

	// GCJ-02 -> BD-09
	public LatLng convert() {
		double x = source.longitude;
		double y = source.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
