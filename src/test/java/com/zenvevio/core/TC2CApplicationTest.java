/*
 * Runs the application's main-process set-up again under Robolectric, after clearing the
 * singletons and statics, and checks three things: the channel comes out as 1, the voice folder is
 * created under the app's files directory, and, once location is started, a simulated GPS fix
 * reaches NetPack's current latitude and longitude.
 */
package com.zenvevio.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.zenvevio.TestSupport;
import com.zenvevio.logic.NetPack;
import com.zenvevio.logic.VoiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TC2CApplicationTest {

	@Test
	public void mainProcessSetUpReadsChannelPreparesImFoldersAndLocationClient() throws Exception {
		TestSupport.resetSingletons();
		TC2CApplication.lastLocation = null;
		TC2CConstant.appChannel = 0;
		// the statics outlive earlier applications: run this one's set-up again
		TC2CApplication app = (TC2CApplication) RuntimeEnvironment.getApplication();
		app.onCreate();
		assertEquals(1, TC2CConstant.appChannel);
		File voice = new File(VoiceUtils.getVoiceDir());
		assertTrue(voice.isDirectory());
		assertEquals(new File(app.getFilesDir(), "voice"), voice);

		app.lbsStartLocation();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The fix is delivered through the main looper, so the looper has to be idled before
		// NetPack's fields are read. Without this the assertions would still see the old values.
		ShadowLooper.idleMainLooper();
		assertEquals(39.9, NetPack.getInstance()._LBS_CurLat, 1e-9);
		assertEquals(116.4, NetPack.getInstance()._LBS_CurLng, 1e-9);
	}
}
