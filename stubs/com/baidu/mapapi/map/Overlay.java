/* Stand-in for the Baidu map SDK (a renderer): an overlay kept by BaiduMap, with the options it was added from. */
package com.baidu.mapapi.map;

public class Overlay {
	private final OverlayOptions options;

	Overlay(OverlayOptions options) {
		this.options = options;
	}

	public OverlayOptions getOptions() {
		return options;
	}
}
