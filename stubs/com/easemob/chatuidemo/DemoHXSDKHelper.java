/* Stand-in for Easemob's demo UI (chatuidemo): the IM helper keeping the IM account, password and contacts. */
package com.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.PathUtil;

import java.util.HashMap;
import java.util.Map;

public class DemoHXSDKHelper {
	private static final String PREFS = "hx_sdk_helper";
	private static final String KEY_HXID = "hxid";
	private static final String KEY_PASSWORD = "password";

	private Context appContext;
	private Map<String, User> contactList = new HashMap<String, User>();

	public void onInit(Context context) {
		appContext = context;
		PathUtil.getInstance().initDirs(context);
	}

	private SharedPreferences prefs() {
		return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getHXId() {
		return prefs().getString(KEY_HXID, null);
	}

	public void setHXId(String hxId) {
		prefs().edit().putString(KEY_HXID, hxId).commit();
	}

	public String getPassword() {
		return prefs().getString(KEY_PASSWORD, null);
	}

	public void setPassword(String password) {
		prefs().edit().putString(KEY_PASSWORD, password).commit();
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		prefs().edit().remove(KEY_HXID).remove(KEY_PASSWORD).commit();
		if (callback != null)
			callback.onSuccess();
	}
}
