package com.zenvevio.core;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.zenvevio.TestSupport;
import com.zenvevio.logic.NetPack;
import com.zenvevio.logic.UserInfo;
import com.zenvevio.thirdplatform.ammap.AMLocationLogic;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTrackingTest.Geo.class)
public class LocationTrackingTest {

	/** The location stand-in asks a new Geocoder each fix; ShadowGeocoder keeps results per instance. */
	@Implements(Geocoder.class)
	public static class Geo {
		public static List<Address> found;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return found;
		}
	}

	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.resetSingletons();
		TC2CApplication.lastLocation = null;
		TC2CApplication.lastLocationTime = 0;
		app = RuntimeEnvironment.getApplication();
		TC2CApplication.getInstance().lbsStartLocation();
	}

	private void fix(String provider, double lat, double lng) {
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	private void network(double lat, String province, String city, String district) {
		Address a = new Address(Locale.CHINA);
		a.setAdminArea(province);
		a.setLocality(city);
		a.setSubLocality(district);
		Geo.found = Collections.singletonList(a);
		fix(LocationManager.NETWORK_PROVIDER, lat, 120.1);
	}

	private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return done.getAsBoolean();
	}

	@Test
	public void fixSetsCurrentPositionSkipsSameSpotAndDescribesNetworkFixes() throws Exception {
		NetPack np = NetPack.getInstance();
		fix(LocationManager.GPS_PROVIDER, 31.2, 121.5);
		assertEquals(31.2, np._LBS_CurLat, 1e-9);
		assertEquals(121.5, np._LBS_CurLng, 1e-9);
		assertEquals("", np._LBS_CurDes);
		assertEquals(31.2, np.getlocation().getDouble("lat"), 1e-9);
		assertEquals(121.5, np.getlocation().getDouble("lng"), 1e-9);

		np._LBS_CurLat = 0;
		fix(LocationManager.GPS_PROVIDER, 31.2, 121.5);
		assertEquals("same spot within five minutes skipped", 0, np._LBS_CurLat, 0);
		TC2CApplication.lastLocationTime -= 6 * 60 * 1000;
		fix(LocationManager.GPS_PROVIDER, 31.2, 121.5);
		assertEquals(31.2, np._LBS_CurLat, 1e-9);

		network(30.25, "Zhejiang", "Hangzhou", "Xihu");
		assertEquals("Zhejiang Hangzhou Xihu", np._LBS_CurDes);
		assertEquals("Zhejiang Hangzhou Xihu", np.getlocation().getString("info"));
		network(31.23, "Shanghai", "Shanghai", "Pudong");
		assertEquals("Shanghai Pudong", np._LBS_CurDes);

		// a network fix whose address was not resolved
		BDLocation unresolved = new BDLocation();
		unresolved.setLocType(BDLocation.TypeNetWorkLocation);
		unresolved.setLatitude(32.5);
		unresolved.setProvince(null);
		TC2CApplication.getInstance().mMyLocationListener.onReceiveLocation(unresolved);
		assertEquals(32.5, np._LBS_CurLat, 1e-9);
		assertEquals("", np._LBS_CurDes);
	}

	@Test
	public void footprintsUploadedAtTenWhenSignedInAndKeptOnFailure() throws Exception {
		AMLocationLogic am = AMLocationLogic.getInstance(app);
		am.setIsFootprintRecords(true);
		am.setUserID("1");
		UserInfo user = UserInfo.getInstance();
		user.userLoginFlag = true;
		user.userID = "1";
		int sent = server.trailOf(1).length();
		for (int i = 0; i < 9; i++) {
			fix(LocationManager.GPS_PROVIDER, 30 + i * 0.01, 120);
		}
		assertEquals(9, am.getUserGPSLocationCount("1", 0));
		user.userLoginFlag = false;
		fix(LocationManager.GPS_PROVIDER, 30.5, 120);
		Thread.sleep(300);
		assertEquals("not sent below ten or signed out", sent, server.trailOf(1).length());

		user.userLoginFlag = true;
		fix(LocationManager.GPS_PROVIDER, 30.6, 120);
		assertTrue(waitFor(() -> am.getUserGPSLocationCount("1", 0) == 0));
		assertEquals(sent + 11, server.trailOf(1).length());
		assertEquals(11, server.lastBody("T04").getJSONArray("trailList").length());
		long updated = server.trailOf(1).getJSONArray(sent + 10).getLong(3);
		assertEquals(updated, am.getUserGPSUpdateTime());

		NetPack.getInstance(app).serverUil = "http://www.travel-server.example/nowhere/";
		for (int i = 0; i < 10; i++) {
			fix(LocationManager.GPS_PROVIDER, 31 + i * 0.01, 120);
		}
		assertTrue(waitFor(() -> ShadowLog.getLogsForTag("TC2C_Tag").stream()
				.anyMatch(l -> l.msg.contains("SYS404"))));
		assertEquals("kept after a failed upload", 10, am.getUserGPSLocationCount("1", updated));
		assertEquals(updated, am.getUserGPSUpdateTime());
		assertEquals(sent + 11, server.trailOf(1).length());

		// the upload holds the first five; the other five came in while it was under way
		JSONArray points = am.getUserGPSInfoWithUID("1", updated);
		JSONArray firstFive = new JSONArray();
		for (int i = 0; i < 5; i++) {
			firstFive.put(points.get(i));
		}
		long fifth = firstFive.getJSONArray(4).getLong(3);
		NetPack.getInstance(app).serverUil = "http://www.travel-server.example/cmscp/";
		am.sendToHttp(new JSONObject().put("transType", "T04").put("trailList", firstFive), app, fifth);
		assertTrue(waitFor(() -> am.getUserGPSUpdateTime() == fifth));
		assertEquals(5, am.getUserGPSLocationCount("1", 0));
		assertEquals(5, am.getUserGPSLocationCount("1", fifth));
	}
}
