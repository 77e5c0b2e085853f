/* Stand-in for the Baidu map SDK (a renderer): a marker added from MarkerOptions. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final MarkerOptions markerOptions;

	Marker(MarkerOptions options) {
		super(options);
		markerOptions = options;
	}

	public LatLng getPosition() {
		return markerOptions.getPosition();
	}

	public BitmapDescriptor getIcon() {
		return markerOptions.getIcon();
	}

	public String getTitle() {
		return markerOptions.getTitle();
	}

	public Bundle getExtraInfo() {
		return markerOptions.getExtraInfo();
	}
}
