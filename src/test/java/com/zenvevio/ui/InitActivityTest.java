/*
 * Tests InitActivity, the later-launch path that has no guide pages. With saved credentials it
 * signs in with D03, applies package 14, and fills UserInfo from the answer. It then opens the
 * main page with the chat-jump extras passed through. Declining an optional update lets the work
 * go on in the background, and a broken package leaves the bundled page at version 13.
 */
package com.zenvevio.ui;

import android.app.AlertDialog;
import android.content.Intent;

import com.zenvevio.TestSupport;
import com.zenvevio.logic.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		server = TestSupport.server();
		// The version statics outlive a test, so they start from 1 each time.
		InitActivity.minVer = InitActivity.newVer = InitActivity.appResVer = 1;
	}

	@Test
	public void laterLaunchSignsInUpdatesAndOpensMainScreenWithChatJump() throws Exception {
		server.resVer = 14;
		// Package 14 is the one step from the bundled version 13 to the server's resVer 14.
		GuideActivityTest.pack(14, "UIHtml5Template/index.html", "v14");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
				.putString("userName", "13800000003").putString("passWord", "pass0003").commit();
		Intent start = new Intent().putExtra("whetherJumpChat", true).putExtra("chatId", 5)
				.putExtra("receiverId", 9).putExtra("chatType", 2);
		Robolectric.buildActivity(InitActivity.class, start).setup();

		Intent main = TestSupport.waitForStarted(WebViewActivity.class);
		assertEquals("file://" + RuntimeEnvironment.getApplication().getFilesDir()
				+ "/zykDownload/UIHtml5Template/index.html", main.getStringExtra("WebUrl"));
		assertTrue(main.getBooleanExtra("whetherJumpChat", false));
		assertEquals(5, main.getIntExtra("chatId", 0));
		assertEquals(9, main.getIntExtra("receiverId", 0));
		assertEquals(2, main.getIntExtra("chatType", 0));
		assertEquals("13800000003", server.lastBody("D03").getString("telcard"));
		UserInfo u = UserInfo.getInstance();
		// The user id and the IM account come from the stub server's answer for this phone number.
		assertEquals("3", u.userID);
		assertTrue(u.userLoginFlag);
		assertEquals("im_user_3", u.easemobDic.getString("easemobAccount"));
	}

	@Test
	public void declinedUpdateGoesOnOffTheMainThreadAndBrokenPackageIsNotKept() throws Exception {
		// newVer 12 with the default minVer gives the optional prompt, which has a negative
		// button.
		server.newVer = 12;
		server.resVer = 14;
		GuideActivityTest.broken(14);
		Robolectric.buildActivity(InitActivity.class).setup();
		// Draining up to one second of main-looper work lets the version check reach the prompt.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		GuideActivityTest.waitForPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Declining starts nothing at once: the remaining work runs off the main thread, and the
		// main page is started later.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Intent main = TestSupport.waitForStarted(WebViewActivity.class);
		assertEquals("file:///android_asset/UIHtml5Template/index.html", main.getStringExtra("WebUrl"));
		// The truncated package 14 is not kept, so the saved version stays at the bundled 13.
		assertEquals(13, RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getInt("refrushVersion", 0));
	}
}
