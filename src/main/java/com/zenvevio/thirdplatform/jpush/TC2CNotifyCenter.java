/*
 * Wraps the JPush hooks (pause and resume, registration id, clearing notifications) behind a
 * lazily created instance, and also receives JPush broadcasts. A custom message is packed into
 * JSON with its text and extras and handed to NetPack, together with whether the web view page is
 * in the foreground. An opened notification whose extras hold chatId, receiverId and chatType
 * starts StartActivity in a new task with those values and a flag asking it to jump to that chat.
 */
package com.zenvevio.thirdplatform.jpush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevio.core.TC2CApplication;
import com.zenvevio.logic.NetPack;
import com.zenvevio.ui.WebViewActivity;
import com.zenvevio.ziyoke01.StartActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Push centre: JPush life cycle and ids, and the app's push receiver (see AndroidManifest).
 */
public class TC2CNotifyCenter extends BroadcastReceiver {

	/**
	 * For a receiver declared in the manifest, Android creates its own receiver objects, separate
	 * from the one kept here.
	 */
	private static volatile TC2CNotifyCenter uniqueInstance;

	public static TC2CNotifyCenter getInstance() {
		if (uniqueInstance == null) {
			synchronized (TC2CNotifyCenter.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new TC2CNotifyCenter();
				}
			}
		}
		return uniqueInstance;
	}

	public void notifyCenterOnPause(Activity activity) {
		JPushInterface.onPause(activity);
	}

	public void notifyCenterOnResume(Activity activity) {
		JPushInterface.onResume(activity);
	}

	public String getRegID() {
		return JPushInterface.getRegistrationID(TC2CApplication.applicationContext);
	}

	public void removeAllRemoteNotify(Context ctx) {
		JPushInterface.clearAllNotifications(ctx);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing extras bundle is replaced with an empty one, so the getString calls below
		// return null instead of failing.
		if (bundle == null) {
			bundle = new Bundle();
		}
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d("TC2C_Tag", "jPush onReceive: " + intent.getAction() + " extras: " + extras);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// custom message -> page, extras kept as an object when they parse
			JSONObject msgObj = new JSONObject();
			try {
				msgObj.put("message", bundle.getString(JPushInterface.EXTRA_MESSAGE));
				Object extrasValue = extras;
				if (extras != null) {
					try {
						extrasValue = new JSONObject(extras);
					} catch (JSONException e) {
						Log.d("TC2C_Tag", "jPush extras not JSON");
					}
				}
				msgObj.put("extras", extrasValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NetPack.getInstance().jPushCallBack(msgObj.toString(), WebViewActivity.isForeground);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// tapped chat notification -> open that chat
			if (extras == null) {
				return;
			}
			try {
				JSONObject extrasObj = new JSONObject(extras);
				// All three keys must be present, or the tap does nothing. getInt throws
				// JSONException for values that are not numbers, and the catch below logs it.
				if (extrasObj.has("chatId") && extrasObj.has("receiverId") && extrasObj.has("chatType")) {
					Intent start = new Intent(context, StartActivity.class);
					// NEW_TASK is required because a receiver's context is not an Activity.
					start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					start.putExtra("whetherJumpChat", true);
					start.putExtra("chatId", extrasObj.getInt("chatId"));
					start.putExtra("receiverId", extrasObj.getInt("receiverId"));
					start.putExtra("chatType", extrasObj.getInt("chatType"));
					context.startActivity(start);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
