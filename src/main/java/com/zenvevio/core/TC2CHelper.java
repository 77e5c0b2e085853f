package com.zenvevio.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class TC2CHelper {

	// Wi-Fi MAC address of this device, null when the device gives none
	public static String getAndroidMAC(Context ctx) {
		WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}
		WifiInfo info = wifi.getConnectionInfo();
		if (info == null) {
			return null;
		}
		return info.getMacAddress();
	}

	// UTF-8 text to Base64 (no line breaks)
	public static String getBase64Str(String str) {
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	// Base64 back to UTF-8 text
	public static String getStrFromBase64(String str) {
		return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
