/* Stand-in for the Easemob IM SDK (a chat and sign-in service): SDK entry point. */
package com.easemob.chat;

public class EMChat {
	private static volatile EMChat uniqueInstance;

	public static EMChat getInstance() {
		if (uniqueInstance == null) {
			synchronized (EMChat.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new EMChat();
				}
			}
		}
		return uniqueInstance;
	}

	// The app tells the SDK it is ready for events; nothing waits on it here
	public void setAppInited() {
	}
}
