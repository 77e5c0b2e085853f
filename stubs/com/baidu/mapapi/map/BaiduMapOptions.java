/* Stand-in for the Baidu map SDK (a renderer): how a MapView starts. */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	private MapStatus mapStatus;

	public BaiduMapOptions mapStatus(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
		return this;
	}

	MapStatus getMapStatus() {
		return mapStatus;
	}
}
