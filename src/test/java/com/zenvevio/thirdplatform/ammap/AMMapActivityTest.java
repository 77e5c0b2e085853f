/*
 * Tests the map screen in its two modes. With mapType 0 and trip 7, buttons in the root layout
 * toggle footprint recording, draw the members' last positions and draw one member's track, using
 * data posted to the stub server beforehand with T04. With mapType 1, the screen either picks the
 * current place and returns it or shows a given place without a send button. Map contents are
 * checked through the map's overlays.
 */
package com.zenvevio.thirdplatform.ammap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvevio.TestSupport;
import com.zenvevio.core.LocationTrackingTest;
import com.zenvevio.core.TC2CApplication;
import com.zenvevio.core.TC2CRest;
import com.zenvevio.logic.NetPack;
import com.zenvevio.logic.UserInfo;
import com.zenvevio.thirdplatform.android_oss.InitOssService;
import com.zenvevio.ziyoke01.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Geo shadow lets a test choose the addresses found for a position through Geo.found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTrackingTest.Geo.class)
public class AMMapActivityTest {

	private StubServer server;
	private Application app;
	private ViewGroup layout;
	private BaiduMap map;

	@Before
	public void setUp() throws Exception {
		// The signed-in user 1 carries the nickname that the expected track marker titles are
		// built from.
		server = TestSupport.server();
		TestSupport.resetSingletons();
		TC2CApplication.lastLocation = null;
		InitOssService.oss = null;
		app = RuntimeEnvironment.getApplication();
		UserInfo u = UserInfo.getInstance();
		u.userLoginFlag = true;
		u.userID = "1";
		u.userBaseInfoObj = new JSONObject().put("user", new JSONObject().put("id", 1)
				.put("nickName", "Traveller One").put("gender", "M").put("headPortrait", "head/1_20150101000000"));
	}

	/**
	 * Opens the trip map for trip 7 and keeps its root layout. Child 0 is the map view, and click
	 * picks the buttons by child index.
	 */
	private Activity tripMap() {
		Activity a = Robolectric.buildActivity(AMMapActivity.class,
				new Intent().putExtra("mapType", 0).putExtra("travelId", 7)).setup().get();
		layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		map = ((MapView) layout.getChildAt(0)).getMap();
		return a;
	}

	private void click(int child) {
		// Moves the main looper clock on by a second before each click, so a listener that drops a
		// click within a second of the previous one, like NoDoubleClickListener, still takes it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		layout.getChildAt(child).performClick();
	}

	/**
	 * Polls up to 200 times, running main-looper tasks and sleeping 50 ms each time, about ten
	 * seconds in all. This lets answers handed over from worker threads get drawn.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	private List<Marker> markers() {
		List<Marker> list = new ArrayList<>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) list.add((Marker) o);
		}
		return list;
	}

	private Set<String> markerIds() {
		Set<String> ids = new HashSet<>();
		// Markers are told apart by the userId kept in their extra info.
		for (Marker m : markers()) ids.add(String.valueOf(m.getExtraInfo().get("userId")));
		return ids;
	}

	private List<LatLng> track() {
		for (Overlay o : map.getOverlays()) {
			if (o.getOptions() instanceof PolylineOptions) return ((PolylineOptions) o.getOptions()).getPoints();
		}
		return null;
	}

	private void post(int userId, double lat) throws Exception {
		// Each point is an array starting with longitude 121.5 and the given latitude, with the
		// current time in milliseconds among fixed values.
		JSONArray p = new JSONArray().put(new JSONArray().put(121.5).put(lat).put(0).put(System.currentTimeMillis()).put(1));
		JSONObject req = new JSONObject().put("head", new JSONObject().put("transType", "T04"))
				.put("body", new JSONObject().put("userId", userId).put("trailList", p));
		TC2CRest.getInstance().sendRestURI(NetPack.getInstance(app).serverUil, "rest/travel/lbs/trajectory",
				req.toString(), TC2CRest._HttpSendType_Post, "T04", "");
	}

	private static LatLng converted(double lat, double lng) {
		// Expected marker and track positions are the inputs converted from the COMMON coordinate
		// type.
		return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(new LatLng(lat, lng)).convert();
	}

	@Test
	public void tripMapTogglesTrackingAndDrawsMembersAndTrack() throws Exception {
		post(1, 31.20);
		post(1, 31.21);
		post(2, 31.22);
		((AMMapActivity) tripMap()).amLocationLogicCallback(null, "", 0);
		AMLocationLogic am = AMLocationLogic.getInstance(app);
		// Button 1 turns footprint recording and the map's my-location layer on and off together:
		// the first click turns them on and the second off.
		click(1);
		assertTrue(am.getIsFootprintRecords());
		assertTrue(map.isMyLocationEnabled());
		click(1);
		assertFalse(am.getIsFootprintRecords());
		assertFalse(map.isMyLocationEnabled());

		Set<String> withPosition = new HashSet<>();
		// Users 1 to 3 are expected as markers only if the last trail point held by the server has
		// a latitude above 0.
		for (int id = 1; id <= 3; id++) {
			JSONArray t = server.trailOf(id);
			if (t.length() > 0 && t.getJSONArray(t.length() - 1).getDouble(1) > 0) withPosition.add("" + id);
		}
		// Button 2 asks for the members' positions with T03 for trip 7. Button 3 asks for user 1's
		// track with T02.
		click(2);
		waitFor(() -> markerIds().equals(withPosition));
		assertEquals(withPosition, markerIds());
		assertEquals(7, server.lastBody("T03").getInt("travelId"));

		click(3);
		int n = server.trailOf(1).length();
		waitFor(() -> track() != null);
		// The polyline has one point for each point the server holds for user 1. The start and end
		// each get a marker titled from the nickname.
		assertEquals(n, track().size());
		assertEquals(7, server.lastBody("T02").getInt("travelId"));
		Set<String> titles = new HashSet<>();
		for (Marker m : markers()) titles.add(m.getTitle());
		assertEquals(new HashSet<>(List.of("Traveller One(起点)", "Traveller One(终点)")), titles);
	}

	@Test
	public void memberPickerDrawsOnlyChosenMembers() throws Exception {
		post(1, 31.20);
		post(2, 31.22);
		tripMap();
		click(2);
		waitFor(() -> markerIds().containsAll(Set.of("1", "2")));
		assertTrue(markerIds().containsAll(Set.of("1", "2")));
		// Button 5 opens the member picker. Checking only Traveller Two and confirming leaves user
		// 2's marker alone on the map.
		click(5);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = d.getListView();
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.getAdapter().getItem(i).toString().startsWith("Traveller Two")) lv.setItemChecked(i, true);
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> markerIds().equals(Set.of("2")));
		assertEquals(Set.of("2"), markerIds());
	}

	@Test
	public void failedTrackRequestDrawsCachedPoints() throws Exception {
		tripMap();
		AMLocationLogic am = AMLocationLogic.getInstance(app);
		am.setUserID("1");
		// Caches three GPS fixes for user 1, a few milliseconds apart, with latitudes 30, 31 and
		// 32.
		for (int i = 0; i < 3; i++) {
			BDLocation l = new BDLocation();
			l.setLatitude(30 + i);
			l.setLongitude(120);
			am.saveUserGPSLocation(l);
			Thread.sleep(5);
		}
		// The server does not serve this path, so the track request fails. The test expects the
		// three cached points drawn instead, with start and end markers.
		NetPack.getInstance(app).serverUil = "http://www.travel-server.example/nowhere/";
		click(3);
		waitFor(() -> track() != null);
		assertEquals(3, track().size());
		assertEquals(converted(30, 120).latitude, track().get(0).latitude, 1e-9);
		assertEquals(2, markers().size());

		// no answer at all: the cached track all the same
		click(3);
		// A second press of button 3 clears the track, so the next press draws it anew.
		assertNull(track());
		NetPack.getInstance(app).serverUil = "http://unknown-host.example/cmscp/";
		click(3);
		waitFor(() -> track() != null);
		assertEquals(3, track().size());
	}

	@Test
	public void locationPickerSendsFirstFixBack() throws Exception {
		Activity a = Robolectric.buildActivity(AMMapActivity.class, new Intent().putExtra("mapType", 1)).setup().get();
		View send = a.findViewById(R.id.btn_location_send);
		map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// In picker mode the progress dialog shows and send stays disabled until the first fix.
		assertTrue(TC2CApplication.getInstance().progressDialog.isShowing());
		assertFalse(send.isEnabled());

		Address addr = new Address(Locale.CHINA);
		addr.setAddressLine(0, "1 Lake Road");
		LocationTrackingTest.Geo.found = Collections.singletonList(addr);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.15);
		// Sends a network fix while the Geo shadow supplies the address. After the looper runs,
		// one marker sits at the converted position.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		assertFalse(TC2CApplication.getInstance().progressDialog.isShowing());
		assertTrue(send.isEnabled());
		assertEquals(1, markers().size());
		assertEquals(converted(30.25, 120.15).longitude, markers().get(0).getPosition().longitude, 1e-9);

		((AMMapActivity) a).sendLocation(send);
		// sendLocation is expected to return the unconverted latitude and longitude with the
		// address, and to finish the screen.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(30.25, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(120.15, result.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals("1 Lake Road", result.getStringExtra("address"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void givenPositionIsShownWithoutSendButton() {
		// When a position and address come in the intent, the screen only shows them: the send
		// button is hidden and one marker sits at the converted point.
		Activity a = Robolectric.buildActivity(AMMapActivity.class, new Intent().putExtra("mapType", 1)
				.putExtra("latitude", 31.2).putExtra("longitude", 121.5).putExtra("address", "Bund")).setup().get();
		map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		assertEquals(View.GONE, a.findViewById(R.id.btn_location_send).getVisibility());
		assertEquals(1, markers().size());
		LatLng p = markers().get(0).getPosition();
		assertEquals(converted(31.2, 121.5).latitude, p.latitude, 1e-9);
		assertEquals(converted(31.2, 121.5).longitude, p.longitude, 1e-9);
	}
}
