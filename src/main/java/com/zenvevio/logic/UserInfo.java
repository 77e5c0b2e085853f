/*
 * Holds the signed-in user's state in one process-wide instance and restores a session from the
 * name and password saved in the "user_info" preferences. autoLogin checks for stored credentials,
 * then on a background thread builds a D03 request through NetPack and sends it with TC2CRest. On
 * a "0000" reply it fills userID, userBaseInfoObj and easemobDic before logging into the chat
 * service. logOut clears those fields and the stored credentials and stops location updates, so a
 * later autoLogin returns false. putobj and getobj keep a separate map of user objects keyed by
 * their userID.
 */
package com.zenvevio.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.easemob.chat.EMChat;
import com.zenvevio.core.TC2CApplication;
import com.zenvevio.core.TC2CRest;
import com.zenvevio.thirdplatform.ammap.AMLocationLogic;
import com.zenvevio.thirdplatform.hxim.HXIMLogic;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public boolean userLoginFlag = false;
	public String userID = "0";
	public JSONObject userBaseInfoObj = new JSONObject();
	/**
	 * volatile makes a thread that passes the unlocked check in getInstance see a fully built
	 * instance.
	 */
	private static volatile UserInfo uniqueInstance;
	public JSONObject objects = new JSONObject();
	public boolean OSSInitFlag = false;
	public String deviceId = "";
	
	public JSONObject easemobDic = new JSONObject();
	public JSONObject ossAccountDic = new JSONObject();
	
	public String regUserName  = "";
	public String regPassWord  = "";
	public String loginUserName = "";
	public String loginPassWord = "";

	public static UserInfo getInstance() {
		if (uniqueInstance == null) {
			synchronized (UserInfo.class) {
				// Re-checked under the lock so two threads racing past the first check still
				// create only one instance.
				if (uniqueInstance == null) {
					uniqueInstance = new UserInfo();
				}
			}
		}
		return uniqueInstance;
	}
	
	public boolean autoLogin(final Context ctx) {
		boolean ok = true;
		Log.d("TC2C_Tag", "自动登录1");
		SharedPreferences user = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String userName = user.getString("userName", "");
		String passWord = user.getString("passWord", "");
		// Returns false at once when either stored value is empty; otherwise true means only that
		// a login attempt was started, not that it succeeded.
		if (userName != null && userName.length() > 0 && passWord != null
				&& passWord.length() > 0) {
		}else{
			ok = false;
			return ok;
		}
		new Thread(new Runnable() { 
			public void run() {
				try {
					// Credentials are read again inside the thread, so if logOut has already
					// cleared them the thread just logs and stops.
					SharedPreferences user = ctx.getSharedPreferences(
							"user_info", Context.MODE_PRIVATE);
					String userName = user.getString("userName", "");
					String passWord = user.getString("passWord", "");
					if (userName != null && userName.length() > 0
							&& passWord != null && passWord.length() > 0) {

						JSONObject sendObj = new JSONObject();

						try {
							sendObj.put("telcard", userName);
							sendObj.put("passWord", passWord);
							sendObj.put("transType", "D03");
							JSONObject httpJson = NetPack.getInstance(ctx)
									.MakeSendDicByUrlDicBase(sendObj, ctx);
							String sendFlag = httpJson.getString("sendFlag");

							// NetPack decides whether the request may go out; only a flag of "1"
							// proceeds.
							if (sendFlag != null && sendFlag.equals("1")) {

								// sendFlag and transType are removed so the body holds only
								// request fields; transType then picks the URL, the send type and
								// the header.
								httpJson.remove("sendFlag");
								String transType = httpJson
										.getString("transType");
								httpJson.remove("transType");
								String uriAPI = NetPack.getSendUrl(transType);

								Log.d("TC2C_Tag", "uriAPI: " + uriAPI);

								if (uriAPI.equals("")) {
									Log.d("TC2C_Tag", "没有这种交易" + uriAPI
											+ "无法发送");
								} else {
									String sendType = NetPack
											.getSendTypeByTransType(transType);

									JSONObject sendJson = new JSONObject();

									JSONObject headJson = NetPack
											.getHttpHead(transType, "");
									sendJson.put("head", headJson);
									sendJson.put("body", httpJson);
									sendJson.put("location", NetPack
											.getInstance(ctx).getlocation());
									// The check code is computed after head, body and location are
									// all in place, so it covers them; a field added to sendJson
									// after this line would fall outside it.
									sendJson.put("checkCode",
											NetPack.getCheckCode(sendJson));

									// the body carries the password, so only the transaction type is logged
									Log.d("TC2C_Tag",
											"sendJson transType: " + transType);

									String retJSON = TC2CRest.getInstance()
											.sendRestURI(
													NetPack.getInstance(ctx).serverUil,
													uriAPI,
													sendJson.toString(),
													sendType, transType, "");

									// the reply carries the easemob password, so its content is not logged
									Log.d("TC2C_Tag", "retJSONUserInfo received: "
											+ (retJSON != null));

									// A null reply is treated as a network failure or timeout.
									if (retJSON != null) {

										JSONObject retObj = new JSONObject(retJSON);

										// A reply missing head or body is dropped without any log.
										if (retObj.has("body")
												&& retObj.has("head")) {
											if (retObj.getJSONObject("head")
													.getString("retCode")
													.equals("0000")) {
												TC2CApplication.isConflict = false;
												// 通信成功
												JSONObject bodyObj = retObj
														.getJSONObject("body");
												// 当用户登录成功后，保存某些用户信息
												if (bodyObj.has("user")) {
													int userID = bodyObj
															.getJSONObject(
																	"user")
															.getInt("id");
													// The numeric id is kept as a string, matching the
													// "0" default used when logged out.
													UserInfo.getInstance().userID = String
															.valueOf(userID);
													UserInfo.getInstance().userLoginFlag = true;
													userBaseInfoObj
															.put("user",
																	bodyObj.getJSONObject("user"));
												}

												if (bodyObj
														.has("easemobAccount")
														&& bodyObj
																.has("easemobAccountPassword")) {
													UserInfo.getInstance().easemobDic
															.put("easemobAccount",
																	bodyObj.getString("easemobAccount"));
													UserInfo.getInstance().easemobDic
															.put("easemobAccountPassword",
																	bodyObj.getString("easemobAccountPassword"));
												}
												// If easemobDic lacks either key, getString throws
												// JSONException and the catch below skips the chat
												// login, while the user fields set above stay set.
												HXIMLogic.getInstance()
														.login(
																UserInfo.getInstance().easemobDic
																		.getString("easemobAccount"),
																UserInfo.getInstance().easemobDic
																		.getString("easemobAccountPassword"),
																ctx);
												EMChat.getInstance()
														.setAppInited(); 
											} else {
												Log.d("TC2C_Tag",
														"自动登录失败code= "
																+ retObj.getJSONObject(
																		"head")
																		.getString(
																				"retCode"));
											}
										}
									} else {
										Log.d("TC2C_Tag", "自动登录 网络通信失败/超时");
									}
								}
							} else {
								Log.d("TC2C_Tag", "sendFlag != 1 not Send Http");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("TC2C_Tag", "没有保存的用户");
						}
					} else {
						Log.d("TC2C_Tag", "没有保存的用户");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return ok;
	}

	/**
	 * Resets every login field to its logged-out default; commit writes the emptied credentials to
	 * disk before location tracking is stopped.
	 */
	public void logOut(Activity ctx) {// 注销
		userLoginFlag = false;
		userID = "0";
		if (userBaseInfoObj.has("user")) {
			userBaseInfoObj.remove("user");
		}
		regUserName = "";
		regPassWord = "";
		loginUserName = "";
		loginPassWord = "";
		
		if(easemobDic.has("easemobAccount")){
			easemobDic.remove("easemobAccount");
		}
		if(easemobDic.has("easemobAccountPassword")){
			easemobDic.remove("easemobAccountPassword");
		}
		
		SharedPreferences user = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor userEdit = user.edit();
		userEdit.putString("userName", "");
		userEdit.putString("passWord", "");
		userEdit.commit();

		AMLocationLogic.getInstance(ctx).setUserID("");
		// 停止定位
		AMLocationLogic.getInstance(ctx).lbsStop(ctx);
	}

	public void putobj(JSONObject obj) {
		try {
			// putOpt replaces any entry with the same userID. An object without a "userID" key
			// throws, and nothing is stored.
			objects.putOpt(obj.getString("userID"), obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getobj(String key) {
		JSONObject object = null;
		try {
			// Returns null, after printing the stack trace, when the key is absent or its value is
			// not an object.
			object = objects.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	 
}
