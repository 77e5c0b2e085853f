/*
 * Tests how pushed broadcasts are handled. A received message is forwarded to the open main page
 * as JSON with "message" and "extras". An opened notification starts StartActivity with chat-jump
 * extras, but only when its extras carry a chatType. The registration id is sent in the 903
 * request once a user is signed in. Broadcasts are delivered through the Robolectric application,
 * and answers are read back from the WebView's last loaded URL.
 */
package com.zenvevio.thirdplatform.jpush;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvevio.TestSupport;
import com.zenvevio.core.TC2CHelper;
import com.zenvevio.logic.UserInfo;
import com.zenvevio.ui.WebViewActivity;
import com.zenvevio.ziyoke01.StartActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TC2CNotifyCenterTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		WebViewActivity.mActivity = null;
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Opens the main page on the bundled index.html, the same page the app itself loads.
	 */
	private static WebViewActivity openMain() {
		return Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("WebUrl", "file:///android_asset/UIHtml5Template/index.html")).setup().get();
	}

	/**
	 * Sends the broadcast, then drains the main looper so the receivers have run before the caller
	 * asserts.
	 */
	private void push(String action, String message, String extras) {
		app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_MESSAGE, message)
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Strips the 26-character prefix "javascript:nativeCallback(" and the closing ")". The
	 * remaining quoted string literal is unquoted by JSONTokener.nextValue and parsed as the
	 * answer object.
	 */
	private static JSONObject pageAnswer(WebViewActivity a) throws Exception {
		WebView wv = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(wv).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:nativeCallback("));
		// A non-string argument would fail this cast, which also fails the test.
		return new JSONObject((String) new JSONTokener(url.substring(26, url.length() - 1)).nextValue());
	}

	@Test
	public void pushedMessageReachesOpenMainPage() throws Exception {
		WebViewActivity a = openMain();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "hello", "{\"chatId\":5}");
		JSONObject m = pageAnswer(a);
		assertEquals("hello", m.getString("message"));
		assertEquals(5, m.getJSONObject("extras").getInt("chatId"));

		// Extras that are not valid JSON reach the page as a plain string rather than as an
		// object.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "again", "not json");
		assertEquals("not json", pageAnswer(a).getString("extras"));
	}

	@Test
	public void tappedChatNotificationStartsAppIntoThatChat() {
		// Without chatType the opened notification starts no activity.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\"chatId\":5,\"receiverId\":2}");
		assertNull(shadowOf(app).getNextStartedActivity());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\"chatId\":5,\"receiverId\":2,\"chatType\":1}");
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		assertTrue(start.getBooleanExtra("whetherJumpChat", false));
		assertEquals(5, start.getIntExtra("chatId", 0));
		assertEquals(2, start.getIntExtra("receiverId", 0));
		assertEquals(1, start.getIntExtra("chatType", 0));
	}

	@Test
	public void registrationIdSentWith903WhenSignedIn() throws Exception {
		StubServer server = TestSupport.server();
		Robolectric.buildActivity(StartActivity.class).setup();
		WebViewActivity a = openMain();
		// Marks a user as signed in with id 2; the assertions below expect the 903 body to carry
		// this as userId 2.
		UserInfo.getInstance().userLoginFlag = true;
		UserInfo.getInstance().userID = "2";
		String regId = TC2CNotifyCenter.getInstance().getRegID();
		a.htmlRequest("{\"transType\":\"903\"}");
		JSONObject body = null;
		// The request finishes off the main thread. Polling up to 150 times at 100 ms (about 15 s)
		// waits for a 903 body that carries this registration id. It does not stop at an older
		// body.
		for (int i = 0; i < 150 && (body == null || !regId.equals(body.optString("jpushId"))); i++) {
			Thread.sleep(100);
			body = server.lastBody("903");
		}
		assertEquals(regId, body.getString("jpushId"));
		assertEquals(2, body.getInt("userId"));
		// phoneType is sent as the string "2".
		assertEquals("2", body.getString("phoneType"));
		assertEquals(TC2CHelper.getAndroidMAC(a), body.getString("phoneId"));
	}
}
