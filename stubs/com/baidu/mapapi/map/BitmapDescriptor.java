/* Stand-in for the Baidu map SDK (a renderer): a marker or info-window image (a resource id or a bitmap). */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	// 0 when made from a bitmap
	public int getResourceId() {
		return resourceId;
	}

	// null when made from a resource
	public Bitmap getBitmap() {
		return bitmap;
	}
}
