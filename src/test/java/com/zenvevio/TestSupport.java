package com.zenvevio;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests and the start: the stub server, fresh singletons, waiting for the app's threads. */
public final class TestSupport {

	private static StubServer server;
	public static File packagesDir;

	/** The stub server, started once for the whole run. */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			packagesDir = Files.createTempDirectory("packages").toFile();
			server = new StubServer(new File("stubs/stubserver-data.json"), packagesDir);
			server.start();
		}
		server.resVer = 13;
		server.minVer = 1;
		server.newVer = 1;
		return server;
	}

	/** Forgets the app's singletons, which outlive Robolectric's fresh application of each test. */
	public static void resetSingletons() throws Exception {
		String[] names = {"com.zenvevio.logic.NetPack", "com.zenvevio.logic.UserInfo", "com.zenvevio.logic.DBCacheLogic",
				"com.zenvevio.logic.DBLogic", "com.zenvevio.core.TC2CRest", "com.zenvevio.core.TC2CDBHelper",
				"com.zenvevio.core.TC2CDBLogicHelper", "com.zenvevio.core.TC2CDBCacheHelper",
				"com.zenvevio.thirdplatform.ammap.AMLocationLogic", "com.easemob.chatuidemo.db.DemoDBManager"};
		for (String name : names) {
			Class<?> c = Class.forName(name);
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Waits, running the main looper, until the app starts an activity of that class; null after 20 s. */
	public static Intent waitForStarted(Class<?> cls) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(cls.getName())) {
				return intent;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** A slow horizontal swipe across the view, from x to x + dx. */
	public static void swipe(View view, float x, float dx) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x + dx, 10, 0));
	}
}
