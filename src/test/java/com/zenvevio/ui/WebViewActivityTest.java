/*
 * Sends JSON requests keyed by transType to WebViewActivity.htmlRequest. Answers are read from the
 * WebView's last loaded javascript:nativeCallback URL. The tests cover D03 login, the footprint
 * switch (107, 108, 111), the current location (117), the map (124), and logout (121), including a
 * failing IM logout. They also cover opening a chat (105) directly or through launch extras. A12
 * picture posts are held until the image is uploaded and then sent again; J01 is checked as well.
 */
package com.zenvevio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.zenvevio.TestSupport;
import com.zenvevio.core.TC2CApplication;
import com.zenvevio.logic.NetPack;
import com.zenvevio.logic.UserContact;
import com.zenvevio.logic.UserInfo;
import com.zenvevio.logic.UserTravelPart;
import com.zenvevio.thirdplatform.ammap.AMLocationLogic;
import com.zenvevio.thirdplatform.ammap.AMMapActivity;
import com.zenvevio.thirdplatform.android_oss.InitOssService;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.resetSingletons();
		// Each test starts with no IM user, which the failed-login check relies on.
		EMChatManager.getInstance().logout();
		WebViewActivity.mActivity = null;
		// Static chat targets would otherwise carry over from an earlier test.
		WebViewActivity.toChatUserId = 0;
		WebViewActivity.toChatTravelId = 0;
	}

	private static WebViewActivity open(Intent intent) {
		// Any WebUrl already in the intent is replaced by the bundled page.
		intent.putExtra("WebUrl", "file:///android_asset/UIHtml5Template/index.html");
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	/**
	 * Tries up to 150 times at 100 ms, draining the main looper each round. The final assert turns
	 * a timeout into a test failure.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/* Sends the page's request (if any) and waits for the page's answer holding part. */
	private static JSONObject ask(WebViewActivity a, String request, String part) throws Exception {
		// With a null request, the method only waits for an answer the activity sends by itself.
		if (request != null) {
			a.htmlRequest(request);
		}
		WebView wv = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// A one-element array lets the lambda hand back the decoded text.
		String[] text = {""};
		waitFor(() -> {
			// String.valueOf turns a null URL into "null", so startsWith simply fails instead of
			// throwing.
			String url = String.valueOf(shadowOf(wv).getLastLoadedUrl());
			try {
				text[0] = url.startsWith("javascript:nativeCallback(")
						? (String) new JSONTokener(url.substring(26, url.length() - 1)).nextValue() : "";
			} catch (Exception e) {
				return false;
			}
			// Matching on part tells this answer apart from earlier ones still loaded in the
			// WebView.
			return text[0].contains(part);
		});
		return new JSONObject(text[0]);
	}

	@Test
	public void pageLoginSignsInKeepsLoginAndAnswersOnlyRightPassword() throws Exception {
		WebViewActivity a = open(new Intent());
		SharedPreferences prefs = a.getSharedPreferences("user_info", 0);
		UserInfo u = UserInfo.getInstance();
		// A wrong password is answered with 1001. No login state, IM user, saved name or location
		// user id is set.
		ask(a, "{\"transType\":\"D03\",\"telcard\":\"13800000001\",\"passWord\":\"bad\"}", "1001");
		assertFalse(u.userLoginFlag);
		assertEquals("0", u.userID);
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals("", prefs.getString("userName", ""));
		assertEquals("", AMLocationLogic.getInstance(a).getUserID());

		JSONObject r = ask(a, "{\"transType\":\"D03\",\"telcard\":\"13800000001\",\"passWord\":\"pass0001\"}", "0000");
		assertEquals(1, r.getJSONObject("body").getJSONObject("user").getInt("id"));
		assertTrue(u.userLoginFlag);
		assertEquals("1", u.userID);
		assertEquals("im_user_1", EMChatManager.getInstance().getCurrentUser());
		assertEquals("13800000001", prefs.getString("userName", ""));
		assertEquals("pass0001", prefs.getString("passWord", ""));
		assertEquals("1", AMLocationLogic.getInstance(a).getUserID());
		// The password must appear in no log message.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("pass0001")));
	}

	@Test
	public void nativeCommandsFootprintsLocationMapAndLogout() throws Exception {
		WebViewActivity a = open(new Intent());
		AMLocationLogic am = AMLocationLogic.getInstance(a);
		a.htmlRequest("{\"transType\":\"107\"}");
		// 107 turns footprint recording on, 108 turns it off, and 111 reports the current setting
		// to the page.
		assertTrue(am.getIsFootprintRecords());
		assertTrue(ask(a, "{\"transType\":\"111\"}", "true").getBoolean("isFootprintRecords"));
		a.htmlRequest("{\"transType\":\"108\"}");
		assertFalse(am.getIsFootprintRecords());
		assertFalse(ask(a, "{\"transType\":\"111\"}", "false").getBoolean("isFootprintRecords"));

		NetPack np = NetPack.getInstance(a);
		np._LBS_CurLat = 39.5;
		np._LBS_CurLng = 116.25;
		np._LBS_CurDes = "Beijing Dongcheng";
		np._LBS_CurTimeStamp = System.currentTimeMillis();
		JSONObject loc = ask(a, "{\"transType\":\"117\"}", "117");
		assertEquals(39.5, loc.getDouble("lat"), 0);
		assertEquals(116.25, loc.getDouble("lng"), 0);
		assertEquals("Beijing Dongcheng", loc.getString("info"));

		// 124 opens the map with mapType 0 for travel 7, started directly without an answer to the
		// page.
		a.htmlRequest("{\"transType\":\"124\",\"travelId\":7}");
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AMMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(0, map.getIntExtra("mapType", -1));
		assertEquals(7, map.getIntExtra("travelId", 0));

		// A signed-in state is set up so that the 121 logout has login flag, saved name and
		// location user id to clear.
		UserInfo.getInstance().userLoginFlag = true;
		UserInfo.getInstance().userID = "1";
		a.getSharedPreferences("user_info", 0).edit().putString("userName", "13800000001").commit();
		am.setUserID("1");
		ask(a, "{\"transType\":\"121\"}", "121");
		assertFalse(UserInfo.getInstance().userLoginFlag);
		assertEquals("", a.getSharedPreferences("user_info", 0).getString("userName", "x"));
		assertEquals("", am.getUserID());

		// the IM sign-out fails: the page is told all the same
		ask(a, "{\"transType\":\"111\"}", "isFootprintRecords");
		// The real helper is restored in finally, so later tests do not get the failing one.
		DemoHXSDKHelper helper = TC2CApplication.hxSDKHelper;
		TC2CApplication.hxSDKHelper = new DemoHXSDKHelper() {
			// A logout that fails at once through onError.
			public void logout(EMCallBack cb) {
				cb.onError(-1, "no network");
			}
		};
		try {
			// Waiting for the 121 answer proves that the page is told even though the IM sign-out
			// failed.
			ask(a, "{\"transType\":\"121\"}", "121");
		} finally {
			TC2CApplication.hxSDKHelper = helper;
		}
	}

	@Test
	public void chatOpensForUserOrSavedTripGroup() throws Exception {
		WebViewActivity a = open(new Intent());
		// chatType 1 opens a chat with the user given by receiverId.
		a.htmlRequest("{\"transType\":\"105\",\"chatType\":1,\"receiverId\":2,\"chatId\":5}");
		Intent c = TestSupport.waitForStarted(ChatActivity.class);
		assertEquals(1, c.getIntExtra("chatType", 0));
		assertEquals(2, c.getIntExtra("receiverId", 0));
		assertEquals(5, c.getIntExtra("chatId", 0));

		// chatType 2 first saves the trip and its members, then opens the group chat with the trip
		// ID 7 as receiverId.
		a.htmlRequest("{\"transType\":\"105\",\"chatType\":2,"
				+ "\"travel\":{\"ID\":7,\"Nick\":\"Trip Seven\",\"LeaderId\":1,\"EMGroupid\":\"g7\"},"
				+ "\"members\":[{\"id\":2,\"nickName\":\"Traveller Two\"},{\"id\":3,\"nickName\":\"Traveller Three\"}],"
				+ "\"leader\":{\"id\":1,\"nickName\":\"Traveller One\",\"leader\":true}}");
		c = TestSupport.waitForStarted(ChatActivity.class);
		assertEquals(2, c.getIntExtra("chatType", 0));
		assertEquals(7, c.getIntExtra("receiverId", 0));
		assertEquals("Trip Seven", UserTravelPart.getTravelPartInfoById(7).getTravelNick());
		assertEquals("g7", UserTravelPart.getTravelPartInfoById(7).getTravelEMGroupid());
		assertEquals("Traveller Three", UserContact.getContactInfo(3).getNick());
		// The leader flag true is stored and read back as 1.
		assertEquals(1, UserContact.getContactInfo(1).isLeader());
	}

	@Test
	public void chatJumpExtrasOpenChatAtOnce() {
		// Launch extras with whetherJumpChat open ChatActivity during creation, with no page
		// request.
		open(new Intent().putExtra("whetherJumpChat", true).putExtra("chatType", 2)
				.putExtra("receiverId", 7).putExtra("chatId", 7));
		Intent c = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), c.getComponent().getClassName());
		assertEquals(2, c.getIntExtra("chatType", 0));
		assertEquals(7, c.getIntExtra("receiverId", 0));
	}

	@Test
	public void picturePostHeldUntilUploadedThenSentAgain() throws Exception {
		WebViewActivity a = open(new Intent());
		// Clearing the client before init makes the storage service be set up again for this
		// activity.
		InitOssService.oss = null;
		InitOssService.OssServiceInit(a);
		File pic = new File(a.getCacheDir(), "pic.jpg");
		byte[] bytes = {1, 2, 3, 4, 5};
		Files.write(pic.toPath(), bytes);
		NetPack np = NetPack.getInstance(a);
		// The onGetImgData path makes the post wait for the upload. It is held in imMsgObj under
		// its msgKey k1 with sendFlag "0".
		a.htmlRequest("{\"transType\":\"A12\",\"msgKey\":\"k1\",\"content\":\"at the lake\",\"onGetImgData\":\"" + pic + "\"}");
		JSONObject held = np.imMsgObj.optJSONObject("k1");
		assertNotNull(held);
		assertEquals("0", held.getString("sendFlag"));
		// No new request is made: this waits for the A12 answer sent once the upload finishes.
		JSONObject sent = ask(a, null, "\"transType\":\"A12\"");
		assertEquals("1", sent.getString("sendFlag"));
		assertEquals("at the lake", sent.getString("content"));
		assertFalse(sent.has("onGetImgData"));
		assertTrue(sent.getString("imageUrl").startsWith("talent/"));
		// The uploaded bytes stored on the stub server must equal the local file.
		assertArrayEquals(bytes, server.object(sent.getString("imageUrl")));
		// After sending, the held entry is removed from imMsgObj.
		waitFor(() -> !np.imMsgObj.has("k1"));

		// J01 is answered with sendFlag "1" and its messagetotal passed through unchanged.
		JSONObject j01 = ask(a, "{\"transType\":\"J01\",\"travelId\":8,\"messagetotal\":6}", "\"transType\":\"J01\"");
		assertEquals("1", j01.getString("sendFlag"));
		assertEquals(6, j01.getInt("messagetotal"));
	}
}
