/* Stand-in for the JPush client SDK (a push service): a registration id kept by this install, the broadcast names of pushed messages, notification clearing. */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

	private static final String PREFS = "jpush_registration";
	private static final String KEY_ID = "registration_id";

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	// Created on first call, then kept for this install
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}

	public static void clearAllNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
