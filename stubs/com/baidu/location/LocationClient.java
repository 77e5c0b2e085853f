/* Stand-in for the Baidu location SDK (a device): hands Android LocationManager fixes to its listeners as BDLocation. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final LocationListener deviceListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	// Requests updates from the gps and network providers the device has, on the main looper
	public void start() {
		LocationManager lm = locationManager();
		List<String> present = lm.getAllProviders();
		for (String provider : PROVIDERS) {
			if (present.contains(provider)) {
				// The scan span is passed straight in as the minimum update interval, so a span of
				// 0 asks for continuous updates. In the Baidu SDK, a span of 0 means a single fix.
				lm.requestLocationUpdates(provider, option.getScanSpan(), 0, deviceListener, Looper.getMainLooper());
			}
		}
	}

	public void stop() {
		locationManager().removeUpdates(deviceListener);
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void deliver(Location fix) {
		BDLocation location = new BDLocation();
		location.setLatitude(fix.getLatitude());
		location.setLongitude(fix.getLongitude());
		location.setAltitude(fix.getAltitude());
		location.setRadius(fix.getAccuracy());
		if (LocationManager.NETWORK_PROVIDER.equals(fix.getProvider())) {
			location.setLocType(BDLocation.TypeNetWorkLocation);
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					location.setProvince(orEmpty(a.getAdminArea()));
					location.setCity(orEmpty(a.getLocality()));
					location.setDistrict(orEmpty(a.getSubLocality()));
					location.setAddrStr(orEmpty(a.getAddressLine(0)));
				}
			} catch (IOException e) {
				Log.d("TC2C_Tag", "Geocoder failed: " + e.getMessage());
			}
		} else {
			location.setLocType(BDLocation.TypeGpsLocation);
		}
		for (BDLocationListener l : listeners) {
			l.onReceiveLocation(location);
		}
	}

	private static String orEmpty(String s) {
		return s != null ? s : "";
	}
}
