/* Stand-in for the Easemob IM SDK (a chat and sign-in service): sign-in, sign-out and connection events. */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static volatile EMChatManager uniqueInstance;

	public static EMChatManager getInstance() {
		if (uniqueInstance == null) {
			synchronized (EMChatManager.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new EMChatManager();
				}
			}
		}
		return uniqueInstance;
	}

	private final List<EMConnectionListener> listeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private volatile String currentUser;

	// Any non-empty account and password is accepted
	public void login(String username, String password, EMCallBack cb) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			cb.onError(-1, "empty account or password");
			return;
		}
		currentUser = username;
		cb.onSuccess();
		for (EMConnectionListener l : listeners) {
			l.onConnected();
		}
	}

	public void logout() {
		currentUser = null;
	}

	// The signed-in account, null when signed out
	public String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener l) {
		listeners.add(l);
	}

	// What the service does when the account signs in on another device
	public void onConnectionConflict() {
		logout();
		for (EMConnectionListener l : listeners) {
			l.onDisconnected(EMError.CONNECTION_CONFLICT);
		}
	}
}
