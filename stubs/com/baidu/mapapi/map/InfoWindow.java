/* Stand-in for the Baidu map SDK (a renderer): a pop-up shown over a map position. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final BitmapDescriptor bitmap;
	private final LatLng position;
	private final int yOffset;
	private final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return bitmap;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getYOffset() {
		return yOffset;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return listener;
	}
}
