package com.zenvevio.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenvevio.core.TC2CConstant;
import com.zenvevio.core.TC2CHelper;
import com.zenvevio.thirdplatform.android_oss.GetAndUploadFile;
import com.zenvevio.thirdplatform.jpush.TC2CNotifyCenter;
import com.zenvevio.ziyoke01.StartActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rest 数据交互类,数据拼装、数据解析、数据缓存、
 */
public class NetPack {
	
	public double _LBS_CurLng = 0;		// 当前经度
	public double _LBS_CurLat = 0;		// 当前纬度
	public String _LBS_CurDes = "";		// 当前详细地点信息
	/**
	 * The timestamp is in milliseconds from System.currentTimeMillis, and getlocation compares it
	 * against locationTimeOut.
	 */
	public long _LBS_CurTimeStamp = 0;	// 回调时间戳，为了在取经纬度时方便判断是否超时
	
	/**
	 * This is volatile so the double-checked locking in getInstance publishes a fully built
	 * instance to other threads.
	 */
	private static volatile NetPack uniqueInstance = null;		// 单一化实例
	
	public String serverUil;
	/**
	 * This holds requests waiting for an image upload, keyed by msgKey.
	 */
	public JSONObject imMsgObj = new JSONObject();
	private NetPackNotifyCenterInterface _callback = null;
	private ConflictNotify _EMcallback = null;
	
	public interface NetPackNotifyCenterInterface {
		public void netPackCallback(int eventCode, String body);
	}
	
	public interface ConflictNotify {
		public void ConflictNotifyCallback(int eventCode);
	}
	
	/* 单一化实例 */
	public static NetPack getInstance(Context ctx) {
		if (uniqueInstance == null) {
			synchronized (NetPack.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new NetPack();
					uniqueInstance.serverUil = "http://www.travel-server.example/cmscp/";
				}
			}
		}
		// The saved server address is read only on the first call that passes a Context, and the
		// flag is set even when nothing was saved. An address saved later is not picked up by this
		// instance, and calls to getInstance() without a Context never apply it.
		if (uniqueInstance.setSaveserveripFlag == false) {
			SharedPreferences settings = ctx.getSharedPreferences("user_info",	Context.MODE_PRIVATE);
			String saveserverip = settings.getString("serverip", "");
			if (saveserverip != null && saveserverip.length() > 0) {
				uniqueInstance.serverUil = saveserverip;
			}
			uniqueInstance.setSaveserveripFlag = true;
		}
		return uniqueInstance;
	}
	
	/**
	 * This field is true once the saved server address has been checked. It is only read and set
	 * in getInstance(Context).
	 */
	boolean setSaveserveripFlag = false;
	
	/* 单一化实例 */
	public static NetPack getInstance() {
		if (uniqueInstance == null) {
			synchronized (NetPack.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new NetPack();
					uniqueInstance.serverUil = "http://www.travel-server.example/cmscp/";
				}
			}
		}
		return uniqueInstance;
	}
	
	/* 设置回调 */
	public void setNetPackNotifyCenterCallback(NetPackNotifyCenterInterface callback) {
		this._callback = callback;
	}
	
	/* 设置回调 */
	public void setConflictNotifyCallback(ConflictNotify callback) {
		this._EMcallback = callback;
	}

	// 检测交易返回结果，目前固定返回成功(00)
	public static String getCheckCode(JSONObject httpJsonObj) {
		return "00";
	}
	
	// 检测交易返回结果(查通讯结果码)
	// true:通讯结果正确，可继续解包处理    false:通讯结果有误，不能在继续解包处理
	public static boolean CheckHttpCheckCode(JSONObject httpJsonObj) {
		return true;
	}
	
	// 获取当前经纬度 以及 地址简要信息
	public JSONObject getlocation() {
		Log.d("TC2C_Tag",
				"time:"
						+ System.currentTimeMillis()
						+ "-"
						+ _LBS_CurTimeStamp
						+ "="
						+ (System.currentTimeMillis() - _LBS_CurTimeStamp));
		 JSONObject locationJson = new JSONObject(); 
		// The timestamp is in milliseconds, so locationTimeOut is compared in milliseconds. Before
		// the first location callback the timestamp is 0, so the fix counts as stale and zeros are
		// returned.
		if (System.currentTimeMillis() - _LBS_CurTimeStamp <= TC2CConstant.locationTimeOut) {
			try {
				locationJson.put("lat", _LBS_CurLat);		// 当前纬度
				locationJson.put("lng", _LBS_CurLng);		// 当前经度
				locationJson.put("info", _LBS_CurDes);		// 当前详细地理位置
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A stale fix is reported as lat 0, lng 0 and empty info, not left out, so callers
			// always find all three keys.
			try {
				locationJson.put("lat", 0);		// 当前纬度
				locationJson.put("lng", 0);		// 当前经度
				locationJson.put("info","");		// 当前详细地理位置
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return locationJson;
	}

	// 请求头：信息唯一标识、功能号、8位日期、6位时间（2位 小时 + 2位 分钟 + 2位 秒）、通讯结果码、终端版本号
	public static JSONObject getHttpHead(String transType, String msgKey) {
		// 定义变量
		JSONObject jsonHead = new JSONObject();
		String dateString = "";					// 8位日期
		String timeString = "";					// 6位时间
		String retCode = "0000";				// 通讯结果码

		// Date and time are formatted from one Date, so they cannot fall on either side of
		// midnight. For example, 9:30:05 gives time "093005". A new SimpleDateFormat is made on
		// each call because that class is not safe to share between threads.
		Date currentTime = new Date();
		SimpleDateFormat dateSimple = new SimpleDateFormat("yyyyMMdd");
		dateString = dateSimple.format(currentTime);
		SimpleDateFormat timeSimple = new SimpleDateFormat("HHmmss");
		timeString = timeSimple.format(currentTime);
		try {
			jsonHead.put("msgKey", msgKey);// 信息唯一标识
			jsonHead.put("transType", transType);// 功能号
			jsonHead.put("date", dateString);// 8位日期
			jsonHead.put("time", timeString);// 6位时间（2位 小时 + 2位 分钟 + 2位 秒）
			jsonHead.put("retCode", retCode);// 通讯结果码
			jsonHead.put("version", TC2CConstant.VersionShow);// 终端版本号
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonHead;
	}
	
	// 根据功能号，获取发送类型（Get  Post Delete  Put）
	public static String getSendTypeByTransType(String transType) {
		// Every transaction type maps to the POST send type.
		return "_HttpSendType_Post";
	} 
	
	// 根据发送类型关键字，获取真正字符串  以便发送访问
	public static String getSendType(int sendType) {
		String httpType = "_HttpSendType_Post";

		// Codes other than 1 to 4 fall back to the POST send type.
		switch (sendType) {
		case 1:
			httpType = "_HttpSendType_Post";
			break;
		case 2:
			httpType = "_HttpSendType_Get";
			break;
		case 3:
			httpType = "_HttpSendType_Delete";
			break;
		case 4:
			httpType = "_HttpSendType_Put";
			break;
		}
		return httpType;
	}
	
	// 根据功能编号，获取发送URL
	public static String getSendUrl(String transType) {
		String urlStr = "";
		// transType must not be null. Unknown types return "" after a log line, not a path.
		if (transType.equals("901")) {
			urlStr = "rest/sys/oss/key";

		} else if (transType.equals("902")) {
			urlStr = "rest/sys/cloudopen/reg";

		} else if (transType.equals("903")) {
			urlStr = "rest/sys/jpush/reg";

		} else if (transType.equals("904")) {
			urlStr = "rest/sys/easemob/reg";

		} else if (transType.equals("D03")) {
			urlStr = "rest/user/login";
			
		} else if (transType.equals("P03")) {
			urlStr = "rest/alipay/result";
			
		} else if (transType.equals("T01")) {
			urlStr = "rest/travel/lbs/create";
			
		} else if (transType.equals("T02")) {
			urlStr = "rest/travel/lbs/get";
			
		} else if (transType.equals("T03")) {
			urlStr = "rest/travel/lbs/getAll";
			
		} else if (transType.equals("T04")) {
			urlStr = "rest/travel/lbs/trajectory";
			
		} else {
			Log.d("TC2C_Tag", "原生没有这种交易: " + transType); 
		}
		Log.d("TC2C_Tag", "Send To TC2CRest url : " + urlStr);
		return urlStr;
	}
	
	
	/************************** 拼装发送字典 *******************************/
	// 根据请求参数拼装出网络请求所需参数
	public JSONObject MakeSendDicByUrlDicBase(JSONObject urlObj, Context ctx) {
		Log.d("TC2C_Tag", "begin MakeSendDicByUrlDic transType");
		Log.d("TC2C_Tag", "urlObj keys= " + urlObj.names());
		
		JSONObject sendObj = urlObj;
		try {
			// The Base variant handles only 903, B01, D01, D02 and D03. Other transaction types
			// pass through with just userId and sendFlag added.
			if (sendObj.has("transType")) {								// 确定判断的字段不为空
				String transType = sendObj.getString("transType");		// 交易号
				Log.d("TC2C_Tag", "MakeSendDicByUrlDic transType＝ " + transType);
				
				sendObj.put("userId", Integer.parseInt(UserInfo.getInstance().userID));
				
				sendObj.put("sendFlag", "1");
				
				if (transType.equals("903")) {
					// 上传 jPushID
					String RegistrationID = TC2CNotifyCenter.getInstance()
							.getRegID();
					Log.d("TC2C_Tag", "上送jPushID:" + RegistrationID);
					if (UserInfo.getInstance().userLoginFlag == false
							|| RegistrationID == null
							|| RegistrationID.length() < 1) {
						// 未登录或没有推送ID，阻止本次请求
						sendObj.put("sendFlag", "0");
					} else {
						sendObj.put("phoneType", "2");										// 手机类型  2:android
						sendObj.put("phoneId", TC2CHelper.getAndroidMAC(StartActivity.mActivity));		// 手机唯一标示
						sendObj.put("jpushId", RegistrationID);								// 推送registerID
					}

				} else if (transType.equals("B01")) {
					/********************** 请求主页面（用户还没登录也要发送）************************/
					Log.d("TC2C_Tag", "pack B01 jsonStr 获取主页视图信息");
					sendObj.put("deviceToken",UserInfo.getInstance().deviceId);		// 手机唯一标识
					
				} else if (transType.equals("D01")) {
					sendObj.put("phoneInfo", "Andriod");			// 终端提供商(Andriod)
					
				} else if (transType.equals("D02")) {
					/************************* 用户注册 ************************/
					Log.d("TC2C_Tag", "pack D02 jsonStr 用户注册");
					sendObj.put("phoneInfo", "Andriod");			// 终端提供商(Andriod)
					UserInfo.getInstance().regUserName = sendObj.getString("telcard");
					UserInfo.getInstance().regPassWord = sendObj.getString("passWord");
					
				} else if (transType.equals("D03")) {
					/************************* 手机用户登录 ************************/
					Log.d("TC2C_Tag", "pack D03 jsonStr 手机用户登录");
					sendObj.put("phoneInfo", "Andriod");			// 终端提供商(Andriod)
					UserInfo.getInstance().loginUserName = sendObj.getString("telcard");
					UserInfo.getInstance().loginPassWord = sendObj.getString("passWord");
					
				}
			}
			else {
				// 传入数据有误，本次不发送访问，将发送标识设为0
				sendObj.put("sendFlag", "0");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendObj;
	}
	
	// 根据请求参数拼装出网络请求所需参数
	public JSONObject MakeSendDicByUrlDic(JSONObject urlObj, Context ctx) {
		Log.d("TC2C_Tag", "begin MakeSendDicByUrlDic transType");
		Log.d("TC2C_Tag", "urlObj keys= " + urlObj.names());
		
		// sendObj is the caller's urlObj itself, not a copy, so every put and remove below changes
		// the caller's object.
		JSONObject sendObj = urlObj;
		try {
			if (sendObj.has("transType")) {								// 确定判断的字段不为空
				String transType = sendObj.getString("transType");		// 交易号
				Log.d("TC2C_Tag", "MakeSendDicByUrlDic transType＝ " + transType);
				
				// parseInt throws NumberFormatException when userID is empty or not numeric. That
				// exception is not a JSONException and is not caught here.
				sendObj.put("userId", Integer.parseInt(UserInfo.getInstance().userID));
				
				// sendFlag starts as "1". Only the 903 check, the image-caching paths and a
				// missing transType turn it to "0".
				sendObj.put("sendFlag", "1");
				
				if (transType.equals("903")) {
					// 上传 jPushID
					String RegistrationID = TC2CNotifyCenter.getInstance()
							.getRegID();
					Log.d("TC2C_Tag", "上送jPushID:" + RegistrationID);
					// 903 is sent only when the user is logged in and JPush has returned a
					// non-empty registration ID.
					if (UserInfo.getInstance().userLoginFlag == false
							|| RegistrationID == null
							|| RegistrationID.length() < 1) {
						// 未登录或没有推送ID，阻止本次请求
						sendObj.put("sendFlag", "0");
					} else {
						sendObj.put("phoneType", "2");										// 手机类型  2:android
						sendObj.put("phoneId", TC2CHelper.getAndroidMAC(StartActivity.mActivity));		// 手机唯一标示
						sendObj.put("jpushId", RegistrationID);								// 推送registerID
					}

				} else if (transType.equals("B01")) {
					/********************** 请求主页面（用户还没登录也要发送）************************/
					sendObj.put("deviceToken",UserInfo.getInstance().deviceId);		// 手机唯一标识
					
				} else if (transType.equals("D01")) {
					sendObj.put("phoneInfo", "Andriod");			// 终端提供商(Andriod)
					
				} else if (transType.equals("D02")) {
					/************************* 用户注册 ************************/
					sendObj.put("phoneInfo", "Andriod");			// 终端提供商(Andriod)
					UserInfo.getInstance().regUserName = sendObj.getString("telcard");
					UserInfo.getInstance().regPassWord = sendObj.getString("passWord");
					
				} else if (transType.equals("D03")) {
					/************************* 手机用户登录 ************************/
					sendObj.put("phoneInfo", "Andriod");			// 终端提供商(Andriod)
					// getString throws if telcard or passWord is missing. The catch below then
					// returns the object as built so far, with sendFlag still "1".
					UserInfo.getInstance().loginUserName = sendObj.getString("telcard");
					UserInfo.getInstance().loginPassWord = sendObj.getString("passWord");
					
				} else if (transType.equals("J01")) {
					/************************* 行程消息 ************************/
					if (sendObj.has("travelId")
							&& sendObj.has("messagetotal")
							&& UserInfo.getInstance().userLoginFlag) {
						// 更新travelId本地记录状态
						final int travelId = sendObj.getInt("travelId");
						final int messagetotal = sendObj.getInt("messagetotal");
						// Local counters are updated on a new thread that is neither joined nor
						// ordered with the request, so the request may be sent before the write
						// lands.
						Runnable r = new Runnable() {
							public void run() {
								DBLogic.getInstance().setTravelMessagetotal(ctx, travelId, messagetotal);
							}
						};
						new Thread(r).start();
					}
					
				} else if (transType.equals("Q01")) {
					/************************* 进入聊天页面 ************************/
					if (sendObj.has("chatId")
							&& sendObj.has("messagetotal")
							&& sendObj.getInt("chatId") > 0
							&& UserInfo.getInstance().userLoginFlag) {
						// 更新chatId本地记录状态
						final int chatId = sendObj.getInt("chatId");
						final int messagetotal = sendObj.getInt("messagetotal");
						Runnable r = new Runnable() {
							public void run() {
								DBLogic.getInstance().setChatMessagetotal(ctx, chatId, messagetotal);
							}
						};
						new Thread(r).start();
					}

				} else if (transType.equals("U01")) {
					if (sendObj.has("MaxId")
							&& sendObj.getInt("MaxId") > 0
							&& UserInfo.getInstance().userLoginFlag) {
						// 更新已查看最大Id
						final int MaxId = sendObj.getInt("MaxId");
						Runnable r = new Runnable() {
							public void run() {
								DBLogic.getInstance().setMessageCount(ctx, 1, MaxId);
							}
						};
						new Thread(r).start();
					}
					// This read of the message counts runs on its own thread, unordered with the
					// MaxId write above, so it may see the count from before or after that write.
					if(UserInfo.getInstance()
							.userLoginFlag) {
						// 更新还有多少条未读
						Runnable ru = new Runnable() {
							public void run() {
								JSONObject countObj = DBLogic.getInstance().getMessageCount(ctx);
								if (countObj.has("dynamicCountMax")) {
									try {
										DBLogic.getInstance().setNewMessageCountByType(ctx, 6,
												countObj.getInt("dynamicCountMax"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						};
						new Thread(ru).start();
					}

				} else if (transType.equals("J26")) {
					if (sendObj.has("MaxId")
							&& sendObj.getInt("MaxId") > 0
							&& UserInfo.getInstance().userLoginFlag) {
						// 更新已查看最大Id
						final int MaxId = sendObj.getInt("MaxId");
						Runnable r = new Runnable() {
							public void run() {
								DBLogic.getInstance().setMessageCount(ctx, 2, MaxId);
							}
						};
						new Thread(r).start();
					}

				} else if (transType.equals("J00")) {
					if (sendObj.has("MaxId")
							&& sendObj.getInt("MaxId") > 0
							&& UserInfo.getInstance().userLoginFlag) {
						// 更新已查看最大Id
						final int MaxId = sendObj.getInt("MaxId");
						Runnable r = new Runnable() {
							public void run() {
								DBLogic.getInstance().setMessageCount(ctx, 3, MaxId);
							}
						};
						new Thread(r).start();
					}
				} else if (transType.equals("J13")) {
					if (sendObj.has("MaxId")
							&& sendObj.getInt("MaxId") > 0
							&& UserInfo.getInstance().userLoginFlag) {
						// 更新已查看最大Id
						final int MaxId = sendObj.getInt("MaxId");
						Runnable r = new Runnable() {
							public void run() {
								DBLogic.getInstance().setMessageCount(ctx, 4, MaxId);
							}
						};
						new Thread(r).start();
					}
				} else if (transType.equals("J42")) {
					// J42 works on the calling thread, not a background thread, and does not check
					// the login flag.
					JSONObject maxIdObj = DBLogic.getInstance().getMaxId(ctx);
					if(maxIdObj.has("joinTravelMsgMaxIdSave")) {
						try {
							DBLogic.getInstance().setMessageCount(ctx, 3, maxIdObj.getInt("joinTravelMsgMaxIdSave"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(maxIdObj.has("leadTravelMsgMaxIdSave")) {
						try {
							DBLogic.getInstance().setMessageCount(ctx, 4, maxIdObj.getInt("leadTravelMsgMaxIdSave"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (transType.equals("Q07")) {
					/************************* 消息列表 ************************/
					if (sendObj.has("MaxId")
							&& sendObj.getInt("MaxId") > 0
							&& UserInfo.getInstance().userLoginFlag) {
						// 更新已查看最大Id
						final int MaxId = sendObj.getInt("MaxId");
						Runnable r = new Runnable() {
							public void run() {
								DBLogic.getInstance().setMessageCount(ctx, 5, MaxId);
							}
						};
						new Thread(r).start();
					}
					// Only types 0, 1, 8 and 12 refresh an unread count; any other type leaves the
					// counts as they are.
					if (sendObj.has("type")) {
						switch (sendObj.getInt("type")) {
						case 0:
							if(UserInfo.getInstance()
									.userLoginFlag) {
								// 通知相关
								Runnable ru = new Runnable() {
									public void run() {
										JSONObject countObj = DBLogic.getInstance().getMessageCount(ctx);
										if (countObj.has("notifyMax")) {
											try {
												DBLogic.getInstance().setNewMessageCountByType(ctx, 5,
														countObj.getInt("notifyMax"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								};
								new Thread(ru).start();
							}
							break;
						case 1:
							if(UserInfo.getInstance()
									.userLoginFlag) {
								Runnable ru = new Runnable() {
									public void run() {
										JSONObject countObj = DBLogic.getInstance().getMessageCount(ctx);
										if (countObj.has("commentMax")) {
											try {
												DBLogic.getInstance().setNewMessageCountByType(ctx, 3,
														countObj.getInt("commentMax"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								};
								new Thread(ru).start();
							}
							break;
						case 8:
							if(UserInfo.getInstance()
									.userLoginFlag) {
								Runnable ru = new Runnable() {
									public void run() {
										JSONObject countObj = DBLogic.getInstance().getMessageCount(ctx);
										if (countObj.has("doneMax")) {
											try {
												DBLogic.getInstance().setNewMessageCountByType(ctx, 1,
														countObj.getInt("doneMax"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								};
								new Thread(ru).start();
							}
							break;
						case 12:
							if(UserInfo.getInstance()
									.userLoginFlag) {
								Runnable ru = new Runnable() {
									public void run() {
										JSONObject countObj = DBLogic.getInstance().getMessageCount(ctx);
										if (countObj.has("praiseMax")) {
											try {
												DBLogic.getInstance().setNewMessageCountByType(ctx, 4,
														countObj.getInt("praiseMax"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								};
								new Thread(ru).start();
							}
							break;

						default:
							break;
						}
					}
				} else if (transType.equals("Q04")) {
					/************************* 聊天列表 ************************/
					if (sendObj.has("MaxId")
							&& sendObj.getInt("MaxId") > 0
							&& UserInfo.getInstance().userLoginFlag) {
						// 更新已查看最大Id
						final int MaxId = sendObj.getInt("MaxId");
						Runnable r = new Runnable() {
							public void run() {
								DBLogic.getInstance().setMessageCount(ctx, 6, MaxId);
							}
						};
						new Thread(r).start();
					}
					if(UserInfo.getInstance()
							.userLoginFlag) {
						Runnable ru = new Runnable() {
							public void run() {
								JSONObject countObj = DBLogic.getInstance().getMessageCount(ctx);
								if (countObj.has("chatMax")) {
									try {
										DBLogic.getInstance().setNewMessageCountByType(ctx, 2,
												countObj.getInt("chatMax"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						};
						new Thread(ru).start();
					}
				} else if (transType.equals("P11")) {
					/************************* 订单列表 ************************/
					if (sendObj.has("MaxId")
							&& sendObj.getInt("MaxId") > 0
							&& UserInfo.getInstance().userLoginFlag) {
						// 更新已查看最大Id
						final int MaxId = sendObj.getInt("MaxId");
						Runnable r = new Runnable() {
							public void run() {
								DBLogic.getInstance().setMessageCount(ctx, 7, MaxId);
							}
						};
						new Thread(r).start();
					}
					if(UserInfo.getInstance()
							.userLoginFlag) {
						Runnable ru = new Runnable() {
							public void run() {
								JSONObject countObj = DBLogic.getInstance().getMessageCount(ctx);
								if (countObj.has("billMax")) {
									try {
										DBLogic.getInstance().setNewMessageCountByType(ctx, 7,
												countObj.getInt("billMax"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						};
						new Thread(ru).start();
					}
				} else if (transType.equals("E02")) {
					String ossPath = "";
					if (sendObj.has("onGetImgData") && sendObj.getString("onGetImgData").length() > 0) {
						// 上传图片到OSS
						String tempFilePath = sendObj.getString("onGetImgData");
						// 使用时间字串做oss文件名
						Date currentTime = new Date();
						SimpleDateFormat dateSimple = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						String dateString = dateSimple.format(currentTime);
						// The OSS path is "talent/" + userID + "_" + a 14-digit timestamp, e.g.
						// "talent/42_" followed by yyyyMMddHHmmss. Two uploads by the same user
						// within one second get the same path.
						ossPath = "talent/" + UserInfo.getInstance().userID
								+ "_" + dateString;
						// 判断消息key是否为空，决定处理方式
						if (sendObj.has("msgKey")) {
							String msgKey = sendObj.getString("msgKey");
							if (msgKey.length() > 0) {
								GetAndUploadFile ossObj = new GetAndUploadFile();
								ossObj.uploadFile_Sync(tempFilePath, ossPath,
										"travel-img", msgKey,ctx);
								// 缓存发送请求，回调后再次发送
								sendObj.put("sendFlag", "0");
								sendObj.put("imageUrl", ossPath);
								imMsgObj.putOpt(msgKey, sendObj);	
							} else {
								GetAndUploadFile ossObj = new GetAndUploadFile();
								ossObj.uploadFile(tempFilePath, ossPath,
										"travel-img");
							}
						} else {
							GetAndUploadFile ossObj = new GetAndUploadFile();
							ossObj.uploadFile(tempFilePath, ossPath,
									"travel-img");
						}
						sendObj.put("imageUrl", ossPath);
					}
					// Without an image, imageUrl is set to "" so the key is always present. The
					// getString in the log line below relies on this and would otherwise throw.
					if (!sendObj.has("imageUrl")) {
						sendObj.put("imageUrl", ossPath);
					}
					// 去掉不用的路径字段
					if (sendObj.has("onGetImgData")) {
						sendObj.remove("onGetImgData");
					}
					if (sendObj.has("onGetImgData_big")) {
						sendObj.remove("onGetImgData_big");
					}
					Log.d("TC2C_Tag", "imageUrl= " + sendObj.getString("imageUrl"));

				} else if (transType.equals("A12")) {
					String ossPath = "";
					if (sendObj.has("onGetImgData") && sendObj.getString("onGetImgData").length() > 0) {
						// 上传图片到OSS
						String tempFilePath = sendObj.getString("onGetImgData");
						// 使用时间字串做oss文件名
						Date currentTime = new Date();
						SimpleDateFormat dateSimple = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						String dateString = dateSimple.format(currentTime);
						ossPath = "talent/" + UserInfo.getInstance().userID
								+ "_" + dateString;
						// 判断消息key是否为空，决定处理方式
						if (sendObj.has("msgKey")) {
							String msgKey = sendObj.getString("msgKey");
							if (msgKey.length() > 0) {
								GetAndUploadFile ossObj = new GetAndUploadFile();
								ossObj.uploadFile_Sync(tempFilePath, ossPath,
										"travel-img", msgKey,ctx);
								// 缓存发送请求，回调后再次发送
								sendObj.put("sendFlag", "0");
								sendObj.put("imageUrl", ossPath);
								imMsgObj.putOpt(msgKey, sendObj);
							} else {
								GetAndUploadFile ossObj = new GetAndUploadFile();
								ossObj.uploadFile(tempFilePath, ossPath,
										"travel-img");
							}
						} else {
							GetAndUploadFile ossObj = new GetAndUploadFile();
							ossObj.uploadFile(tempFilePath, ossPath,
									"travel-img");
						}
						sendObj.put("imageUrl", ossPath);
					}
					if (!sendObj.has("imageUrl")) {
						sendObj.put("imageUrl", ossPath);
					}
					// 去掉不用的路径字段
					if (sendObj.has("onGetImgData")) {
						sendObj.remove("onGetImgData");
					}
					if (sendObj.has("onGetImgData_big")) {
						sendObj.remove("onGetImgData_big");
					}
					Log.d("TC2C_Tag", "imageUrl= " + sendObj.getString("imageUrl"));

				} else if (transType.equals("D05")) {
					if (sendObj.has("onGetImgData") && sendObj.getString("onGetImgData").length() > 0) {
						// 上传图片到OSS
						String tempFilePath = sendObj.getString("onGetImgData");
						// 使用时间字串做oss文件名
						Date currentTime = new Date();
						SimpleDateFormat dateSimple = new SimpleDateFormat("yyyyMMddHHmmss");
						String dateString = dateSimple.format(currentTime);

						// The head path is written into basicInfo.headPortraits before the upload
						// starts. If there is no basicInfo, the path is not sent at all, and D05
						// never sets imageUrl.
						String ossPath = "head/" + UserInfo
								.getInstance().userID + "_" + dateString;
						if(sendObj.has("basicInfo")){
							JSONObject baseinfo = sendObj.getJSONObject("basicInfo");
							baseinfo.put("headPortraits", ossPath);
							sendObj.put("basicInfo", baseinfo);
						}
						// 判断消息key是否为空，决定处理方式
						if (sendObj.has("msgKey")) {
							String msgKey = sendObj.getString("msgKey");
							if (msgKey.length() > 0) {
								GetAndUploadFile ossObj = new GetAndUploadFile();
								ossObj.uploadFile_Sync(tempFilePath, ossPath,
										"travel-img", msgKey,ctx);
								// 缓存发送请求，回调后再次发送
								sendObj.put("sendFlag", "0");
								imMsgObj.putOpt(msgKey, sendObj);
							} else {
								GetAndUploadFile ossObj = new GetAndUploadFile();
								ossObj.uploadFile(tempFilePath, ossPath,
										"travel-img");
							}
						} else {
							GetAndUploadFile ossObj = new GetAndUploadFile();
							ossObj.uploadFile(tempFilePath, ossPath,
									"travel-img");
						}
					}
					// 去掉不用的路径字段
					if (sendObj.has("onGetImgData")) {
						sendObj.remove("onGetImgData");
					}
				}
			}
			else {
				// 传入数据有误，本次不发送访问，将发送标识设为0
				sendObj.put("sendFlag", "0");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendObj;
	}
	
	/**
	 * An unknown msgKey is ignored. The entry is removed even when no callback is registered, so
	 * the held request is then dropped. The body passed on still carries sendFlag "0" as it was
	 * cached.
	 */
	public void imageUploadCompleteByMsgKey(String msgKey) {
		Log.d("TC2C_Tag", "imageUploadCompleteByMsgKey : " + msgKey);
		if (imMsgObj.has(msgKey)) {
			try {
				JSONObject bodyObj = imMsgObj.getJSONObject(msgKey);
				/* 进行回调通知，让回调方重新发送缓存的请求 */
				if (_callback != null) {
					_callback
							.netPackCallback(TC2CConstant.appMsgHandle_SendImg, bodyObj.toString());
				}
				imMsgObj.remove(msgKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * The type argument is only logged; the callback always receives appMsgHandle_RecvEM.
	 */
	public void EMCallBack(int type) {
		Log.d("TC2C_Tag", "EMCallBack type : " + type);
		if (_EMcallback != null) {
			_EMcallback
					.ConflictNotifyCallback(TC2CConstant.appMsgHandle_RecvEM);
		}
	}
	
	public void jPushCallBack(String jsonStr, boolean isForeGround) {
		Log.d("TC2C_Tag", "jPushCallBack : " + jsonStr);
		if (_callback != null) {
			_callback
					.netPackCallback(TC2CConstant.appMsgHandle_RecvJpush, jsonStr);
		}
	}

}
