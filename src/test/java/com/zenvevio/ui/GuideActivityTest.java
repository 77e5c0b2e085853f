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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
		GuideActivity.minVer = GuideActivity.newVer = GuideActivity.appResVer = 1;
		dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zykDownload");
	}

	// puts package n (entries name, text, ...) on the package server in one step
	static void pack(int n, String... entries) throws Exception {
		File tmp = new File(TestSupport.packagesDir, "tmp" + n);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(tmp))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		Files.move(tmp.toPath(), new File(TestSupport.packagesDir, "UIHtml5TemplateAndroid" + n + ".zip").toPath(),
				StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	private int savedVersion() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getInt("refrushVersion", 0);
	}

	private static AlertDialog waitForPrompt() throws InterruptedException {
		for (int i = 0; i < 150 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void pagesFollowSwipesAndDotsThenLastSwipeWaitsForDownloadsInOrder() throws Exception {
		server.resVer = 15;
		new File(TestSupport.packagesDir, "UIHtml5TemplateAndroid14.zip").delete();
		pack(15, "UIHtml5Template/index.html", "v15");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		SwitchLayout pages = guide.findViewById(R.id.switchLayoutID);
		ViewGroup dots = guide.findViewById(R.id.linerLayoutID);
		assertFalse(dots.getChildAt(0).isEnabled());
		TestSupport.swipe(pages, 250, -200);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		dots.getChildAt(2).performClick();
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(2).isEnabled());
		TestSupport.swipe(pages, 250, 200);
		assertFalse(dots.getChildAt(1).isEnabled());
		dots.getChildAt(2).performClick();

		// package 14 is missing: the start-up work is not done, so the last swipe only shows the waiting dialog
		Dialog waiting;
		try {
			TestSupport.swipe(pages, 250, -200);
			waiting = ShadowDialog.getLatestDialog();
			assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			pack(14, "UIHtml5Template/index.html", "v14", "UIHtml5Template/p14.txt", "14");
		}
		Intent main = TestSupport.waitForStarted(WebViewActivity.class);
		assertNotNull(main);
		assertEquals("file://" + dir + "/UIHtml5Template/index.html", main.getStringExtra("WebUrl"));
		assertEquals("v15", FileTools.readFile(dir + "/UIHtml5Template/index.html"));
		assertTrue(new File(dir, "UIHtml5Template/p14.txt").isFile());
		assertFalse(new File(dir, "UIHtml5TemplateAndroid15.zip").exists());
		assertEquals(15, savedVersion());
		assertEquals("15", FileTools.readFile(dir + "/Version.txt"));
		ShadowLooper.idleMainLooper();
		assertFalse(waiting.isShowing());
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bundledPageAtDefaultVersionEvenWithStaleSavedVersion() throws Exception {
		// a version kept in prefs without its Version.txt (files gone) counts for nothing
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit().putInt("refrushVersion", 15).commit();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		for (int i = 0; i < 3; i++) {
			TestSupport.swipe(guide.findViewById(R.id.switchLayoutID), 250, -200);
		}
		Intent main = TestSupport.waitForStarted(WebViewActivity.class);
		assertEquals("file:///android_asset/UIHtml5Template/index.html", main.getStringExtra("WebUrl"));
		assertEquals(13, savedVersion());
		assertEquals("13", FileTools.readFile(dir + "/Version.txt"));
	}

	@Test
	public void versionAnswerKeptAndUpdatePromptsStopStartUp() throws Exception {
		NetPack.getInstance().serverUil = "http://old.example/";
		server.resVer = 14;
		server.minVer = 12;
		server.newVer = 12;
		pack(14, "UIHtml5Template/index.html", "v14");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		AlertDialog forced = waitForPrompt();
		assertEquals("您需要更新客户端", shadowOf(forced).getMessage());
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		String ip = "http://www.travel-server.example/cmscp/";
		assertEquals(ip, guide.getSharedPreferences("user_info", 0).getString("serverip", ""));
		assertEquals(ip, NetPack.getInstance().serverUil);
		assertFalse(new File(dir, "Version.txt").exists());
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(guide).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.url, download.getDataString());

		// optional update: declining it goes on to the resource update
		ShadowAlertDialog.reset();
		server.minVer = 1;
		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		AlertDialog optional = waitForPrompt();
		assertEquals("是否下载更新", shadowOf(optional).getMessage());
		assertFalse(new File(dir, "Version.txt").exists());
		optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 3; i++) {
			TestSupport.swipe(guide.findViewById(R.id.switchLayoutID), 250, -200);
		}
		assertEquals("file://" + dir + "/UIHtml5Template/index.html",
				TestSupport.waitForStarted(WebViewActivity.class).getStringExtra("WebUrl"));
		assertEquals(14, savedVersion());
	}
}
