/* Stand-in for the Easemob IM SDK (a chat and sign-in service): result callback of sign-in/out. */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
