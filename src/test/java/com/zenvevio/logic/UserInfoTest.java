/*
 * Tests signing in and out through UserInfo against the stub server. autoLogin reads the saved
 * name and password and signs in on another thread, so the tests poll the app's IM user name or
 * the tag's log lines. Success fills the user id, base info and IM account, while failure leaves
 * them empty. logOut is expected to clear the saved login, the user fields, the location module's
 * user id and its location listeners.
 */
package com.zenvevio.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.zenvevio.TestSupport;
import com.zenvevio.core.TC2CApplication;
import com.zenvevio.thirdplatform.ammap.AMLocationLogic;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	private StubServer server;
	private TC2CApplication app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		server = TestSupport.server();
		app = (TC2CApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes the pair autoLogin reads back. commit writes synchronously, so the values are stored
	 * before autoLogin runs.
	 */
	private void save(String userName, String passWord) {
		app.getSharedPreferences("user_info", 0).edit().putString("userName", userName)
				.putString("passWord", passWord).commit();
	}

	// waits until the sign-in thread logs its last step
	private static void waitFor(String log) throws InterruptedException {
		// Gives up after 150 tries of 100 ms, about 15 seconds, and leaves the following
		// assertions to show what went wrong.
		for (int i = 0; i < 150 && ShadowLog.getLogsForTag("TC2C_Tag").stream().noneMatch(l -> l.msg.equals(log)); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void savedLoginSignsInUserAndImAccount() throws Exception {
		// Set beforehand so the test can see a successful sign-in clear it.
		TC2CApplication.isConflict = true;
		save("13800000002", "pass0002");
		assertTrue(UserInfo.getInstance().autoLogin(app));
		for (int i = 0; i < 150 && !"im_user_2".equals(app.getUserName()); i++) {
			Thread.sleep(100);
		}
		assertEquals("im_user_2", app.getUserName());
		UserInfo u = UserInfo.getInstance();
		assertEquals("2", u.userID);
		assertTrue(u.userLoginFlag);
		assertEquals(2, u.userBaseInfoObj.getJSONObject("user").getInt("id"));
		assertEquals("impass0002", u.easemobDic.getString("easemobAccountPassword"));
		assertFalse(TC2CApplication.isConflict);
		// The stub server kept the D03 body, which carries the saved phone number as telcard.
		assertEquals("13800000002", server.lastBody("D03").getString("telcard"));
	}

	@Test
	public void wrongOrNoSavedLoginLeavesUserSignedOut() throws Exception {
		save("13800000002", "wrong");
		assertTrue(UserInfo.getInstance().autoLogin(app));
		// The awaited log line carries code 1001, which is the stub server's answer to the wrong
		// password.
		waitFor("自动登录失败code= 1001");
		assertEquals("wrong", server.lastBody("D03").getString("passWord"));
		UserInfo u = UserInfo.getInstance();
		assertFalse(u.userLoginFlag);
		assertEquals("0", u.userID);
		assertFalse(u.userBaseInfoObj.has("user") || u.easemobDic.has("easemobAccount"));
		assertNull(app.getUserName());

		JSONObject sent = server.lastBody("D03");
		// With empty saved values autoLogin returns false and sends nothing, so the last D03 body
		// is still the same object.
		save("", "");
		assertFalse(UserInfo.getInstance().autoLogin(app));
		assertSame(sent, server.lastBody("D03"));
	}

	@Test
	public void objectsKeptByUserId() throws Exception {
		UserInfo.getInstance().putobj(new JSONObject().put("userID", "5").put("nickName", "Five"));
		assertEquals("Five", UserInfo.getInstance().getobj("5").getString("nickName"));
	}

	@Test
	public void logOutClearsLoginUserImAccountAndLocationRecording() throws Exception {
		save("13800000001", "pass0001");
		UserInfo u = UserInfo.getInstance();
		u.userLoginFlag = true;
		u.userID = "1";
		u.userBaseInfoObj.put("user", new JSONObject().put("id", 1));
		u.easemobDic.put("easemobAccount", "im_user_1").put("easemobAccountPassword", "impass0001");
		// Location recording is started with a user id first, so logOut has both a user id and a
		// listener to clear.
		AMLocationLogic.getInstance(app).setUserID("1");
		app.lbsStartLocation();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		u.logOut(activity);
		SharedPreferences prefs = app.getSharedPreferences("user_info", 0);
		// Both values are expected to be empty strings rather than removed, since missing keys
		// would give "nullnull".
		assertEquals("", prefs.getString("userName", null) + prefs.getString("passWord", null));
		assertFalse(u.userLoginFlag);
		assertEquals("0", u.userID);
		assertEquals(0, u.userBaseInfoObj.length() + u.easemobDic.length());
		assertEquals("", AMLocationLogic.getInstance(app).getUserID());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
