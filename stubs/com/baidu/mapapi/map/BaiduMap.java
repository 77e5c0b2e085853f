/* Stand-in for the Baidu map SDK (a renderer): draws nothing, keeps what was put on the map so it can be read back. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	// Overlays are added from background threads too
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private volatile MapStatus mapStatus;
	private volatile MyLocationData myLocationData;
	private volatile boolean myLocationEnabled;
	private volatile OnMarkerClickListener onMarkerClickListener;
	private volatile InfoWindow infoWindow;

	BaiduMap(MapStatus initial) {
		mapStatus = initial != null ? initial : new MapStatus(null, MapStatus.DEFAULT_ZOOM);
	}

	// A MarkerOptions becomes a Marker; other options are kept in a plain Overlay
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options instanceof MarkerOptions ? new Marker((MarkerOptions) options) : new Overlay(options);
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void clear() {
		overlays.clear();
	}

	public synchronized void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	// No animation: the status changes at once
	public synchronized void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	// the look of the my-location mark and the map type do not matter where nothing is drawn
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMapType(int mapType) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	// null when none is shown
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}
}
