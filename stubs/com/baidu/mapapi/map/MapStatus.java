/* Stand-in for the Baidu map SDK (a renderer): the map's centre and zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	static final float DEFAULT_ZOOM = 12.0f;

	// null until a centre is set
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {
		private LatLng target;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, DEFAULT_ZOOM);
		}
	}
}
