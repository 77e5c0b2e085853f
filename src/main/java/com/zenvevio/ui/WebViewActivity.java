package com.zenvevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.easemob.EMCallBack;
import com.umeng.analytics.MobclickAgent;
import com.zenvevio.core.TC2CApplication;
import com.zenvevio.core.TC2CConstant;
import com.zenvevio.core.TC2CRest;
import com.zenvevio.logic.NetPack;
import com.zenvevio.logic.UserInfo;
import com.zenvevio.thirdplatform.ammap.AMLocationLogic;
import com.zenvevio.thirdplatform.ammap.AMMapActivity;
import com.zenvevio.thirdplatform.hxim.HXIMLogic;
import com.zenvevio.thirdplatform.jpush.TC2CNotifyCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面：HTML5 页面与本地功能的交互
 */
public class WebViewActivity extends Activity implements NetPack.NetPackNotifyCenterInterface, NetPack.ConflictNotify {

	public static WebViewActivity mActivity = null;
	public static boolean isForeground = false;
	public static int toChatUserId = 0;
	public static int toChatTravelId = 0;

	// 页面定义的回调函数，本地应答都通过它送到页面
	private static final String _HtmlCallback = "nativeCallback";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity = this;

		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new HtmlBridge(), "TC2CNative");
		setContentView(mWebView);
		mWebView.loadUrl(getIntent().getStringExtra("WebUrl"));

		NetPack.getInstance(this).setNetPackNotifyCenterCallback(this);
		NetPack.getInstance(this).setConflictNotifyCallback(this);

		// 点击聊天通知进入：直接打开聊天
		if (getIntent().getBooleanExtra("whetherJumpChat", false)) {
			openChat(getIntent().getIntExtra("chatType", 1),
					getIntent().getIntExtra("receiverId", 0),
					getIntent().getIntExtra("chatId", 0));
		}
	}

	/* 页面调用本地：一个带 transType 的 JSON 字串 */
	public class HtmlBridge {
		@JavascriptInterface
		public void send(String jsonStr) {
			htmlRequest(jsonStr);
		}
	}

	public void htmlRequest(String jsonStr) {
		Log.d("TC2C_Tag", "htmlRequest: " + jsonStr.length() + " chars");
		try {
			JSONObject htmlObj = new JSONObject(jsonStr);
			String transType = htmlObj.getString("transType");
			if (transType.equals(TC2CConstant._Trans_Html_IMMessage_105)) {
				if (htmlObj.getInt("chatType") == 2) {
					final JSONObject travel = htmlObj.getJSONObject("travel");
					toChatTravelId = travel.getInt("ID");
					final SaveTravelPartTask saveTask = new SaveTravelPartTask(travel,
							htmlObj.optJSONArray("members"), htmlObj.getJSONObject("leader"));
					new Thread(new Runnable() {
						public void run() {
							saveTask.run();
							runOnUiThread(new ShowTravelChatTask());
						}
					}).start();
				} else {
					openChat(1, htmlObj.getInt("receiverId"), htmlObj.getInt("chatId"));
				}
			} else if (transType.equals(TC2CConstant._Trans_Html_AddChatNo_115)) {
				new Thread(new UpdateChatMessageTotal(htmlObj.getInt("chatId"),
						htmlObj.getInt("messagetotal"))).start();
			} else if (transType.equals(TC2CConstant._Trans_Html_AddTrevelNo_116)) {
				new Thread(new UpdateTravelMessageTotal(htmlObj.getInt("travelId"),
						htmlObj.getInt("messagetotal"))).start();
			} else if (transType.equals(TC2CConstant._Trans_Html_LBS_Begin_107)) {
				AMLocationLogic.getInstance(this).setIsFootprintRecords(true);
				TC2CApplication.getInstance().lbsStartLocation();
			} else if (transType.equals(TC2CConstant._Trans_Html_LBS_End_108)) {
				TC2CApplication.getInstance().lbsStopLocation();
				AMLocationLogic.getInstance(this).setIsFootprintRecords(false);
			} else if (transType.equals(TC2CConstant._Trans_Html_LBS_GetFlag_111)) {
				JSONObject retObj = new JSONObject();
				retObj.put("transType", transType);
				retObj.put("isFootprintRecords", AMLocationLogic.getInstance(this).getIsFootprintRecords());
				callHtml(retObj.toString());
			} else if (transType.equals(TC2CConstant._Trans_Html_GetLBS_117)) {
				JSONObject retObj = NetPack.getInstance(this).getlocation();
				retObj.put("transType", transType);
				callHtml(retObj.toString());
			} else if (transType.equals(TC2CConstant._Trans_Html_Logout_121)) {
				UserInfo.getInstance().logOut(this);
				TC2CApplication.getInstance().logout(new EMCallBack() {
					public void onSuccess() {
						callHtml("{\"transType\":\"121\"}");
					}
					public void onError(int code, String message) {
						callHtml("{\"transType\":\"121\"}");
					}
					public void onProgress(int progress, String status) {
					}
				});
			} else if (transType.equals(TC2CConstant._Trans_Html_UserLBS_124)) {
				Intent intent = new Intent(this, AMMapActivity.class);
				intent.putExtra("mapType", 0);
				intent.putExtra("travelId", htmlObj.getInt("travelId"));
				startActivity(intent);
			} else if (transType.matches("1\\d\\d")) {
				Log.d("TC2C_Tag", "html command not handled: " + transType);
			} else {
				sendRest(htmlObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void openChat(int chatType, int receiverId, int chatId) {
		if (chatType == 1) {
			toChatUserId = receiverId;
			runOnUiThread(new ShowUserChatTask(chatId));
		} else if (chatType == 2) {
			toChatTravelId = receiverId;
			runOnUiThread(new ShowTravelChatTask());
		}
	}

	/* REST 交易：拼装后在线程中发送，应答送回页面 */
	private void sendRest(JSONObject htmlObj) throws JSONException {
		final JSONObject httpJson = NetPack.getInstance(this).MakeSendDicByUrlDic(htmlObj, this);
		if (!httpJson.getString("sendFlag").equals("1")) {
			Log.d("TC2C_Tag", "sendFlag != 1 not Send Http");
			return;
		}
		final String transType = httpJson.getString("transType");
		final String uriAPI = NetPack.getSendUrl(transType);
		if (uriAPI.equals("")) {
			callHtml(httpJson.toString());
			return;
		}
		httpJson.remove("sendFlag");
		httpJson.remove("transType");
		new Thread(new Runnable() {
			public void run() {
				try {
					String msgKey = httpJson.optString("msgKey");
					JSONObject sendJson = new JSONObject();
					sendJson.put("head", NetPack.getHttpHead(transType, msgKey));
					sendJson.put("body", httpJson);
					sendJson.put("location", NetPack.getInstance(mActivity).getlocation());
					sendJson.put("checkCode", NetPack.getCheckCode(sendJson));
					String retJSON = TC2CRest.getInstance().sendRestURI(
							NetPack.getInstance(mActivity).serverUil, uriAPI, sendJson.toString(),
							NetPack.getSendTypeByTransType(transType), transType, msgKey);
					if (retJSON == null) {
						Log.d("TC2C_Tag", "网络通信失败/超时: " + transType);
						return;
					}
					if (transType.equals(TC2CConstant._Trans_User_Login_D03)) {
						loginWithReply(new JSONObject(retJSON));
					}
					callHtml(retJSON);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/* D03 登录成功：保存用户信息、登录环信，并保存登录信息供下次自动登录 */
	private void loginWithReply(JSONObject retObj) throws JSONException {
		if (!retObj.has("body") || !retObj.getJSONObject("head").getString("retCode").equals("0000")) {
			return;
		}
		UserInfo userInfo = UserInfo.getInstance();
		JSONObject bodyObj = retObj.getJSONObject("body");
		if (bodyObj.has("user")) {
			userInfo.userID = String.valueOf(bodyObj.getJSONObject("user").getInt("id"));
			userInfo.userLoginFlag = true;
			userInfo.userBaseInfoObj.put("user", bodyObj.getJSONObject("user"));
		}
		if (bodyObj.has("easemobAccount") && bodyObj.has("easemobAccountPassword")) {
			userInfo.easemobDic.put("easemobAccount", bodyObj.getString("easemobAccount"));
			userInfo.easemobDic.put("easemobAccountPassword", bodyObj.getString("easemobAccountPassword"));
			HXIMLogic.getInstance().login(bodyObj.getString("easemobAccount"),
					bodyObj.getString("easemobAccountPassword"), this);
		}
		SharedPreferences.Editor edit = getSharedPreferences("user_info", MODE_PRIVATE).edit();
		edit.putString("userName", userInfo.loginUserName);
		edit.putString("passWord", userInfo.loginPassWord);
		edit.commit();
		AMLocationLogic.getInstance(this).setUserID(userInfo.userID);
	}

	private void callHtml(final String jsonStr) {
		runOnUiThread(new Runnable() {
			public void run() {
				mWebView.loadUrl("javascript:" + _HtmlCallback + "(" + JSONObject.quote(jsonStr) + ")");
			}
		});
	}

	@Override
	public void netPackCallback(int eventCode, String body) {
		try {
			if (eventCode == TC2CConstant.appMsgHandle_SendImg) {
				sendRest(new JSONObject(body));
			} else if (eventCode == TC2CConstant.appMsgHandle_RecvJpush) {
				callHtml(body);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void ConflictNotifyCallback(int eventCode) {
		callHtml("{\"transType\":\"" + eventCode + "\"}");
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		MobclickAgent.onPause(this);
		TC2CNotifyCenter.getInstance().notifyCenterOnPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		MobclickAgent.onResume(this);
		TC2CNotifyCenter.getInstance().notifyCenterOnResume(this);
	}
}
