/*
 * Runs StartActivity twice in one Robolectric test: an empty first launch must open GuideActivity
 * and store "11" under _ShowGuide in _UserGuideState, and a second launch must open InitActivity
 * carrying the chat extras unchanged.
 */
package com.zenvevio.ziyoke01;

import android.content.Intent;

import com.zenvevio.ui.GuideActivity;
import com.zenvevio.ui.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * Builds the activity through its start-up lifecycle, then runs tasks queued on the main
	 * looper so a posted start call happens too, and returns the next intent the application
	 * recorded as started, or null if none.
	 */
	private static Intent launch(Intent start) {
		Robolectric.buildActivity(StartActivity.class, start).setup();
		ShadowLooper.idleMainLooper();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstLaunchOfVersionShowsGuideThenInitPassingChatExtras() {
		Intent first = launch(new Intent());
		assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
		assertFalse(first.hasExtra("whetherJumpChat"));
		assertEquals("11", RuntimeEnvironment.getApplication()
				.getSharedPreferences("_UserGuideState", 0).getString("_ShowGuide", ""));

		// The preferences written by the first launch remain within this test, so this second
		// launch sees the stored state.
		Intent chat = new Intent().putExtra("whetherJumpChat", true).putExtra("chatId", 5)
				.putExtra("receiverId", 9).putExtra("chatType", 2);
		Intent next = launch(chat);
		assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("whetherJumpChat", false));
		assertEquals(5, next.getIntExtra("chatId", 0));
		assertEquals(9, next.getIntExtra("receiverId", 0));
		assertEquals(2, next.getIntExtra("chatType", 0));
	}
}
