/*
 * Tests the IM sign-in. A successful login stores the account and password on the application and
 * makes it the chat manager's current user. A later connection conflict sets the application's
 * conflict flag and sends transType 1005 to the open main page. An empty account or an empty
 * password signs nothing in. Each test starts from cleared singletons, listeners and static flags,
 * because these outlive a single test in the same JVM.
 */
package com.zenvevio.thirdplatform.hxim;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.zenvevio.TestSupport;
import com.zenvevio.core.TC2CApplication;
import com.zenvevio.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HXIMLogicTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// a fresh HXIMLogic registers its one connection listener again
		Field f = HXIMLogic.class.getDeclaredField("uniqueInstance");
		f.setAccessible(true);
		f.set(null, null);
		// Listeners added by earlier tests' HXIMLogic instances are dropped, so only this test's
		// listener reacts to the simulated conflict.
		f = EMChatManager.class.getDeclaredField("listeners");
		f.setAccessible(true);
		((List<?>) f.get(EMChatManager.getInstance())).clear();
		// Starting logged out keeps getCurrentUser null, which emptyAccountOrPasswordDoesNotSignIn
		// relies on.
		EMChatManager.getInstance().logout();
		// Static state from an earlier conflict would otherwise make assertTrue(isConflict) pass
		// with nothing happening.
		TC2CApplication.isConflict = false;
		WebViewActivity.mActivity = null;
	}

	@Test
	public void loginThenSignedInElsewhereTellsMainPage() {
		HXIMLogic.getInstance().login("im_user_2", "impass0002", RuntimeEnvironment.getApplication());
		assertEquals("im_user_2", TC2CApplication.getInstance().getUserName());
		assertEquals("impass0002", TC2CApplication.getInstance().getPassword());
		assertEquals("im_user_2", EMChatManager.getInstance().getCurrentUser());

		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("WebUrl", "file:///android_asset/UIHtml5Template/index.html")).setup().get();
		EMChatManager.getInstance().onConnectionConflict();
		// The page update is drained from the main looper before the flag and the WebView are
		// checked.
		ShadowLooper.idleMainLooper();
		assertTrue(TC2CApplication.isConflict);
		WebView wv = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// The page gets the JSON {"transType":"1005"} quoted as a JavaScript string literal inside
		// nativeCallback(...).
		assertEquals("javascript:nativeCallback(\"{\\\"transType\\\":\\\"1005\\\"}\")", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void emptyAccountOrPasswordDoesNotSignIn() {
		// Each call leaves exactly one field empty, so both checks must refuse before anything is
		// stored.
		HXIMLogic.getInstance().login("", "impass0002", RuntimeEnvironment.getApplication());
		HXIMLogic.getInstance().login("im_user_2", "", RuntimeEnvironment.getApplication());
		assertNull(TC2CApplication.getInstance().getUserName());
		assertNull(TC2CApplication.getInstance().getPassword());
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}
}
