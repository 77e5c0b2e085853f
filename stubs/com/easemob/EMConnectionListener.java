/* Stand-in for the Easemob IM SDK (a chat and sign-in service): connection state listener. */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
