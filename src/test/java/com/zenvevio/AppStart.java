package com.zenvevio;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvevio.ui.GuideActivity;
import com.zenvevio.ui.InitActivity;
import com.zenvevio.ui.SwitchLayout;
import com.zenvevio.ui.WebViewActivity;
import com.zenvevio.ziyoke01.R;
import com.zenvevio.ziyoke01.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stub server and the app in its host, Robolectric, launched from StartActivity as Android would.
 * Run with `mvn test -Dtest=AppStart`; it prints each screen reached, and the app's log shows what the back end
 * answered. No asserts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		StubServer server = TestSupport.server();
		// resource package 14 on the package server: a copy of the bundled page
		server.resVer = 14;
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(TestSupport.packagesDir, "UIHtml5TemplateAndroid14.zip")))) {
			zip.putNextEntry(new ZipEntry("UIHtml5Template/index.html"));
			zip.write(Files.readAllBytes(new File("src/main/assets/UIHtml5Template/index.html").toPath()));
		}

		say("first launch");
		Intent guide = launchStart();
		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		say("screen: GuideActivity");
		SwitchLayout pages = guideActivity.findViewById(R.id.switchLayoutID);
		for (int i = 0; i < pages.getChildCount(); i++) {
			TestSupport.swipe(pages, 250, -200);
		}
		WebViewActivity web = openMain(TestSupport.waitForStarted(WebViewActivity.class));
		web.htmlRequest("{\"transType\":\"D03\",\"telcard\":\"13800000001\",\"passWord\":\"pass0001\"}");
		say("page answer: " + waitForAnswer(web));

		say("second launch");
		Intent init = launchStart();
		Robolectric.buildActivity(InitActivity.class, init).setup();
		say("screen: InitActivity");
		openMain(TestSupport.waitForStarted(WebViewActivity.class));
		say("back end saw the saved-login D03 for telcard " + server.lastBody("D03").optString("telcard"));
		server.stop();
	}

	private static Intent launchStart() {
		Robolectric.buildActivity(StartActivity.class).setup();
		say("screen: StartActivity");
		ShadowLooper.idleMainLooper();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static WebViewActivity openMain(Intent intent) {
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		say("screen: WebViewActivity " + intent.getStringExtra("WebUrl"));
		return web;
	}

	private static String waitForAnswer(Activity activity) throws InterruptedException {
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < 100 && !String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:"); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return shadowOf(webView).getLastLoadedUrl();
	}

	private static void say(String line) {
		Log.i("AppStart", line);
		System.out.println("[start] " + line);
	}
}
