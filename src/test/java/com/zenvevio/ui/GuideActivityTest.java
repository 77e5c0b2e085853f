/*
 * Drives the guide screen against a stub server whose resource packages are zip files in
 * TestSupport.packagesDir. It checks paging by swipes and dots, and the version answer and the
 * update prompts. It checks that packages are downloaded and unpacked in version order into
 * zykDownload, with the version recorded both in the "refrushVersion" preference and in
 * Version.txt. A broken or missing package falls back to the bundled page at version 13. The pack,
 * broken and waitForPrompt helpers are shared with InitActivityTest.
 */
package com.zenvevio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevio.TestSupport;
import com.zenvevio.logic.FileTools;
import com.zenvevio.logic.NetPack;
import com.zenvevio.ziyoke01.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private StubServer server;
	private File dir;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		server = TestSupport.server();
		// These statics survive between tests, so they are reset to 1 before each run.
		GuideActivity.minVer = GuideActivity.newVer = GuideActivity.appResVer = 1;
		dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zykDownload");
	}

	// puts package n (entries name, text, ...) on the package server in one step
	static void pack(int n, String... entries) throws Exception {
		// The zip is written under a temporary name and then moved atomically, so the server never
		// serves a half-written package.
		File tmp = new File(TestSupport.packagesDir, "tmp" + n);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(tmp))) {
			// Entries come as name/text pairs. An odd count throws ArrayIndexOutOfBoundsException
			// at entries[i + 1].
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		Files.move(tmp.toPath(), new File(TestSupport.packagesDir, "UIHtml5TemplateAndroid" + n + ".zip").toPath(),
				StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	// puts package n on the package server cut off in the middle of its entry
	static void broken(int n) throws Exception {
		StringBuilder text = new StringBuilder();
		// 100 random UUIDs of 36 characters give 3600 characters of text. The entry is therefore
		// large enough that halving the file cuts into its data.
		for (int i = 0; i < 100; i++) {
			text.append(UUID.randomUUID());
		}
		pack(n, "UIHtml5Template/index.html", text.toString());
		File f = new File(TestSupport.packagesDir, "UIHtml5TemplateAndroid" + n + ".zip");
		byte[] b = Files.readAllBytes(f.toPath());
		// Keeps the first half of the bytes. A 4000-byte zip becomes 2000 bytes, with no central
		// directory.
		Files.write(f.toPath(), Arrays.copyOf(b, b.length / 2));
	}

	/**
	 * Returns 0 when nothing has been saved yet.
	 */
	private int savedVersion() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getInt("refrushVersion", 0);
	}

	/**
	 * Polls up to 150 times at 100 ms, draining the main looper each time, and skips
	 * ProgressDialogs because they are not prompts. On timeout it returns whatever dialog is
	 * latest, possibly null or a ProgressDialog.
	 */
	static AlertDialog waitForPrompt() throws InterruptedException {
		for (int i = 0; i < 150 && (ShadowAlertDialog.getLatestAlertDialog() == null
				|| ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void pagesFollowSwipesAndDotsThenLastSwipeWaitsForDownloadsInOrder() throws Exception {
		server.resVer = 15;
		// Starting from the bundled version 13, the update to 15 needs package 14 first. With 14
		// absent, the download cannot finish yet.
		new File(TestSupport.packagesDir, "UIHtml5TemplateAndroid14.zip").delete();
		pack(15, "UIHtml5Template/index.html", "v15");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		SwitchLayout pages = guide.findViewById(R.id.switchLayoutID);
		ViewGroup dots = guide.findViewById(R.id.linerLayoutID);
		// The disabled dot marks the current page; here it is page 0.
		assertFalse(dots.getChildAt(0).isEnabled());
		// A negative 200-pixel swipe moves to the next page, so page 1's dot becomes disabled.
		TestSupport.swipe(pages, 250, -200);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// Tapping dot 2 jumps to page 2; the positive swipe that follows goes back to page 1.
		dots.getChildAt(2).performClick();
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(2).isEnabled());
		TestSupport.swipe(pages, 250, 200);
		assertFalse(dots.getChildAt(1).isEnabled());
		dots.getChildAt(2).performClick();

		// package 14 is missing: the start-up work is not done, so the last swipe only shows the waiting dialog
		Dialog waiting;
		try {
			// This swipe leaves the last page while the updates are still pending.
			TestSupport.swipe(pages, 250, -200);
			waiting = ShadowDialog.getLatestDialog();
			assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			// Done in finally so package 14 is back on the server even if the waiting checks fail.
			// Package 14 adds p14.txt and an index, and package 15 later overwrites that index.
			pack(14, "UIHtml5Template/index.html", "v14", "UIHtml5Template/p14.txt", "14");
		}
		Intent main = TestSupport.waitForStarted(WebViewActivity.class);
		assertNotNull(main);
		assertEquals("file://" + dir + "/UIHtml5Template/index.html", main.getStringExtra("WebUrl"));
		// v15 over a file from 14 shows that 14 was applied first and 15 after it.
		assertEquals("v15", FileTools.readFile(dir + "/UIHtml5Template/index.html"));
		assertTrue(new File(dir, "UIHtml5Template/p14.txt").isFile());
		// The downloaded zip is deleted after unpacking.
		assertFalse(new File(dir, "UIHtml5TemplateAndroid15.zip").exists());
		assertEquals(15, savedVersion());
		assertEquals("15", FileTools.readFile(dir + "/Version.txt"));
		ShadowLooper.idleMainLooper();
		assertFalse(waiting.isShowing());
		assertTrue(guide.isFinishing());
		// The main page is started only once, even though both the swipe and the finished download
		// could lead to it.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bundledPageAtDefaultVersionEvenWithStaleSavedVersion() throws Exception {
		// a version kept in prefs without its Version.txt (files gone) counts for nothing
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit().putInt("refrushVersion", 15).commit();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Three swipes from page 0 pass pages 1 and 2 and then leave the guide.
		for (int i = 0; i < 3; i++) {
			TestSupport.swipe(guide.findViewById(R.id.switchLayoutID), 250, -200);
		}
		Intent main = TestSupport.waitForStarted(WebViewActivity.class);
		assertEquals("file:///android_asset/UIHtml5Template/index.html", main.getStringExtra("WebUrl"));
		// With the prefs value ignored, the bundled default 13 is saved again and written to
		// Version.txt.
		assertEquals(13, savedVersion());
		assertEquals("13", FileTools.readFile(dir + "/Version.txt"));
	}

	@Test
	public void versionAnswerKeptAndUpdatePromptsStopStartUp() throws Exception {
		// A different starting address lets the test see it replaced by the address from the
		// version answer.
		NetPack.getInstance().serverUil = "http://old.example/";
		server.resVer = 14;
		server.minVer = 12;
		// minVer 12 gives the forced prompt, which hides its negative button. With minVer 1
		// further down, the prompt becomes the optional one.
		server.newVer = 12;
		pack(14, "UIHtml5Template/index.html", "v14");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		AlertDialog forced = waitForPrompt();
		assertEquals("您需要更新客户端", shadowOf(forced).getMessage());
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		String ip = "http://www.travel-server.example/cmscp/";
		assertEquals(ip, guide.getSharedPreferences("user_info", 0).getString("serverip", ""));
		assertEquals(ip, NetPack.getInstance().serverUil);
		// While an update prompt stands, no resource version is written.
		assertFalse(new File(dir, "Version.txt").exists());
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(guide).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Accepting the forced update opens the server's download URL with ACTION_VIEW.
		assertEquals(server.url, download.getDataString());

		// optional update: declining it goes on to the resource update
		ShadowAlertDialog.reset();
		server.minVer = 1;
		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		AlertDialog optional = waitForPrompt();
		assertEquals("是否下载更新", shadowOf(optional).getMessage());
		assertFalse(new File(dir, "Version.txt").exists());
		// Declining goes on to the resource update, which ends at version 14 as the last assertion
		// shows.
		optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 3; i++) {
			TestSupport.swipe(guide.findViewById(R.id.switchLayoutID), 250, -200);
		}
		assertEquals("file://" + dir + "/UIHtml5Template/index.html",
				TestSupport.waitForStarted(WebViewActivity.class).getStringExtra("WebUrl"));
		assertEquals(14, savedVersion());
	}

	@Test
	public void brokenOrMissingPackageEndsUpdateAndChatJumpGoesOnAfterIt() throws Exception {
		// Saved credentials make the start-up work sign in with D03.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
				.putString("userName", "13800000003").putString("passWord", "pass0003").commit();
		server.resVer = 15;
		broken(14);
		// Package 14 is truncated and package 15 is missing, so both fail and the version stays at
		// 13.
		new File(TestSupport.packagesDir, "UIHtml5TemplateAndroid15.zip").delete();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent().putExtra("whetherJumpChat", true)
				.putExtra("chatId", 5).putExtra("receiverId", 9).putExtra("chatType", 2)).setup().get();
		// the start-up work ends before the last swipe
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("TC2C_Tag").stream().noneMatch(l -> l.msg.startsWith("version= 13 ")); i++) {
			Thread.sleep(100);
		}
		// An extra pause after the log line gives the rest of the start-up work time to finish
		// before swiping.
		Thread.sleep(200);
		for (int i = 0; i < 3; i++) {
			TestSupport.swipe(guide.findViewById(R.id.switchLayoutID), 250, -200);
		}
		Intent main = TestSupport.waitForStarted(WebViewActivity.class);
		assertEquals("file:///android_asset/UIHtml5Template/index.html", main.getStringExtra("WebUrl"));
		assertEquals(13, savedVersion());
		assertTrue(main.getBooleanExtra("whetherJumpChat", false));
		assertEquals(5, main.getIntExtra("chatId", 0));
		assertEquals(9, main.getIntExtra("receiverId", 0));
		assertEquals(2, main.getIntExtra("chatType", 0));
		// The saved user name is sent as telcard in the D03 request.
		assertEquals("13800000003", server.lastBody("D03").getString("telcard"));
		// The saved password must never appear in any log message.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("pass0003")));
	}
}
