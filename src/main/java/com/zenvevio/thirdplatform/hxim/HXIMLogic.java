/*
 * Signs into the Easemob IM service and saves the credentials on success. Before each login it
 * makes sure one connection listener is registered; when a disconnect reports
 * EMError.CONNECTION_CONFLICT, that listener sets TC2CApplication's conflict flag and passes the
 * error code to NetPack.
 */
package com.zenvevio.thirdplatform.hxim;

import android.content.Context;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.zenvevio.core.TC2CApplication;
import com.zenvevio.logic.NetPack;

/**
 * IM sign-in, and the "signed in elsewhere" notice.
 */
public class HXIMLogic {

	private static volatile HXIMLogic uniqueInstance;

	public static HXIMLogic getInstance() {
		if (uniqueInstance == null) {
			synchronized (HXIMLogic.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new HXIMLogic();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * Guarded by the synchronized listenConnection, so concurrent logins still add only one
	 * listener.
	 */
	private boolean listening = false;

	public void login(final String account, final String password, Context ctx) {
		listenConnection();
		EMChatManager.getInstance().login(account, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.d("TC2C_Tag", "IM login OK: " + account);
				// The credentials are saved only after the server accepts them; a failed login
				// does not touch them.
				TC2CApplication.getInstance().setUserName(account);
				TC2CApplication.getInstance().setPassword(password);
			}

			@Override
			public void onError(int code, String message) {
				Log.d("TC2C_Tag", "IM login Fail: " + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	// one connection listener for the app's life
	private synchronized void listenConnection() {
		if (listening) {
			return;
		}
		listening = true;
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onDisconnected(int error) {
				Log.d("TC2C_Tag", "IM disconnected: " + error);
				// Other disconnect codes are only logged.
				if (error == EMError.CONNECTION_CONFLICT) {
					TC2CApplication.isConflict = true;
					NetPack.getInstance().EMCallBack(error);
				}
			}
		});
	}
}
