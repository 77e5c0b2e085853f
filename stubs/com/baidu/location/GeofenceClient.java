/* Stand-in for the Baidu location SDK (a device): geofencing client, created but not used by the app. */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
