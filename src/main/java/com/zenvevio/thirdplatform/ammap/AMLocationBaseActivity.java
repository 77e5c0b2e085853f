/*
 * Tracks location and sends two REST queries for a map screen, leaving the drawing to subclasses.
 * The footprint flag lives in AMLocationLogic. The start and stop calls set it, and onResume reads
 * it to restart location when it is on. The query methods build a T02 or T03 request and hand it
 * to sendToHttp, which sends it on a new thread and turns a missing reply into an SYS500 error
 * reply. It then routes the result by the reply's transType to drawMapItemWithData, or to
 * drawMapItemWithCache when retCode is not "0000".
 */
package com.zenvevio.thirdplatform.ammap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zenvevio.core.TC2CApplication;
import com.zenvevio.core.TC2CRest;
import com.zenvevio.logic.NetPack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AMLocationBaseActivity extends Activity {
	
	/**
	 * Passed as the type argument to both draw methods so a subclass can tell path data from
	 * marker data.
	 */
	public final String amMapItemType_Path="amMapItemType_Path";	//画路径
	public final String amMapItemType_Marker="amMapItemType_Marker";	//画标注
	
	/**
	 * Set in onCreate and read by the worker thread in sendToHttp, so requests must not be sent
	 * before onCreate has run.
	 */
	private AMLocationBaseActivity mActivity = null;

	/** 是否记录足迹（画路径）
	 * true 开启画路径
	 * false 关闭画路径
	 */
	private Boolean isFootprintRecords;
	public Boolean getIsFootprintRecords() {
		// Reloads the field from AMLocationLogic on every call, so a value stored there by other
		// code is seen here.
		isFootprintRecords = AMLocationLogic.getInstance(this).getIsFootprintRecords();
		return isFootprintRecords;
	}

	/**
	 * Both draw methods are called from the worker thread started in sendToHttp, not from the UI
	 * thread.
	 */
	protected abstract void drawMapItemWithData(JSONArray pointsArray,String type);
	protected abstract void drawMapItemWithCache(String type);
	public void setIsFootprintRecords(Boolean isFootprintRecords) {
		this.isFootprintRecords = isFootprintRecords;
		AMLocationLogic.getInstance(this).setIsFootprintRecords(isFootprintRecords);
		
	}


	/**	GPS 启动定位
	 */
	public void lbsStartLocation(Boolean isFootprintRecordsMode) {
		Log.d("TC2C_Tag","GPS 定位服务开启");
		// The flag is stored before location starts, so a later onResume restarts location only if
		// this call passed true.
		AMLocationLogic.getInstance(this).setIsFootprintRecords(isFootprintRecordsMode);
		TC2CApplication application = (TC2CApplication)getApplication();
		application.lbsStartLocation();
	}
	
	/**	关闭定位，并关闭足迹记录
	 */
	public void lbsStopLocation() {
		Log.d("TC2C_Tag","GPS 定位服务关闭");
		final TC2CApplication application = (TC2CApplication)getApplication();
		application.lbsStopLocation();
		// Clearing the flag keeps lbsAutoStartLocation from restarting location on the next
		// onResume.
		AMLocationLogic.getInstance(this).setIsFootprintRecords(false);
	}
	
	/**	
	 * 足迹记录开启时自动启动定位，在 onResume 中调用
	 */
	public void lbsAutoStartLocation() {
		boolean isStartLocation = AMLocationLogic.getInstance(this).getIsFootprintRecords();
		if ( isStartLocation ){
			lbsStartLocation(isStartLocation);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("TC2C_Tag","定位自动启动");
		lbsAutoStartLocation();
	};

	/**	
	 * T01 当前位置上报，此处为空实现
	 * 
	 */
	public void lbs_RecordOnePoint_01(){
	};

	/**
	 *基于REST方式T02 请求，
	 *查询指定旅程中的轨迹点信息
	 */
	public void lbs_GetMyPathPoints_02(int travelID){
		JSONObject sendJson = new JSONObject();
		
		try {
			// In sendToHttp this transType picks the URL, the send type and the HTTP head, and the
			// reply's transType picks the handler.
			sendJson.put("transType", "T02");
			sendJson.put("userId", AMLocationLogic.getInstance(this).getUserID());
			sendJson.put("travelId", travelID);
			sendJson.put("type", "2");
			sendToHttp(sendJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * 基于REST方式T03	组员位置请求
	 * 
	 * 
	 */
	public void lbs_GetMemberLocation_03(int travelID){
		
		JSONObject sendJson = new JSONObject();
		try {
			sendJson.put("transType", "T03");
			sendJson.put("userId", AMLocationLogic.getInstance(this).getUserID());
			sendJson.put("travelId", travelID);
			sendToHttp(sendJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	
	/**
	 * 基于REST方式发送T02、T03请求，并处理返回数据
	 * 
	 */
	public void sendToHttp (JSONObject HtmlObjIn){
		
		//开启线程发送请求
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The request is copied through its string form, so later changes to the
					// caller's object do not reach this thread.
					JSONObject HtmlObj = new JSONObject(HtmlObjIn.toString());		//组成HTTP协议,用传递过来的对象的拷到新对象
					//组成HTTP 基础协议
					JSONObject httpJson = NetPack.getInstance(mActivity).MakeSendDicByUrlDicBase(HtmlObj,mActivity);
					// getString throws JSONException when sendFlag is absent, and the catch below
					// only prints it, so nothing is sent or drawn.
					String sendFlag = httpJson.getString("sendFlag");
					if (sendFlag != null && sendFlag.equals("1")) {
						httpJson.remove("sendFlag");
						String transType = httpJson.getString("transType");
						httpJson.remove("transType");
						String uriAPI  = NetPack.getSendUrl(transType);
						Log.d("TC2C_Tag","uriAPI: "+uriAPI);
						// An empty URL from NetPack means the transType has no endpoint, so the
						// request is dropped after a log line.
						if ( uriAPI.equals("")) {
							Log.d("TC2C_Tag","没有这种交易"+uriAPI+"无法发送");
						} else {
							final String sendType = NetPack.getSendTypeByTransType(transType);
							
							JSONObject sendJson = new JSONObject();
							JSONObject headJson  = NetPack.getHttpHead(transType,"");	//组HTTP REST head
							sendJson.put("head", headJson);
							sendJson.put("body", httpJson);
							// The check code is computed over the object that already holds head
							// and body, so it must be added last.
							sendJson.put("checkCode", NetPack.getCheckCode(sendJson));	//计算检测码


							String retJSON = TC2CRest.getInstance().sendRestURI(NetPack.getInstance(mActivity).serverUil,uriAPI, sendJson.toString(),sendType,transType,"");
							Log.d("TC2C_Tag","retJSONMap2: "+ retJSON );


							// A null reply is replaced by a built error reply with the same
							// transType and retCode SYS500, so the T02 or T03 branch below still
							// runs and draws from the cache.
							if (retJSON == null) {	//没有返回数据
								//组建返回错误码相应
								JSONObject retErroeObj = new JSONObject();

								JSONObject headObj = new JSONObject();	
								headObj.put("transType", transType);
								headObj.put("retCode", "SYS500");	//App与服务器连接异常
								retErroeObj.put("head", headObj);
								retErroeObj.put("checkCode", NetPack.CheckHttpCheckCode(retErroeObj));	//计算检测码
								retJSON = retErroeObj.toString();
							}
							Log.d("TC2C_Tag","GPS Http Return : " + retJSON);

							//解析返回数据(或上面的错误应答)，按交易类型处理
							JSONObject retJSONObj = new JSONObject(retJSON);

							// Routing uses the transType in the reply head. T01 replies are
							// ignored, and any other type falls through without drawing.
							if (retJSONObj.getJSONObject("head").getString("transType").equalsIgnoreCase("T01")) {
								//GPS坐标上报返回数据   无处理
							} else if (retJSONObj.getJSONObject("head").getString("transType").equalsIgnoreCase("T02")) {
								//T02	基于REST方式查询历史轨迹点
								JSONArray retJsonAry = null;
								if (retJSONObj.getJSONObject("head").getString("retCode").equalsIgnoreCase("0000")) {//请求数据成功		
									// getJSONArray throws when trailList is missing, so a
									// successful reply without it draws nothing rather than the
									// cache. For example, head {transType T02, retCode 0000} with
									// a three-point trailList passes those three points to
									// drawMapItemWithData with the path type.
									retJsonAry     =  retJSONObj.getJSONObject("body").getJSONArray("trailList");
									if (retJsonAry != null){
										Log.d("TC2C_Tag","GPS T02 Return : " + retJsonAry);
										mActivity.drawMapItemWithData(retJsonAry, amMapItemType_Path );
									}
								}else {//这里请求数据失败画缓存数据
									mActivity.drawMapItemWithCache(amMapItemType_Path);
								}
							} else if (retJSONObj.getJSONObject("head").getString("transType").equalsIgnoreCase("T03")) {
								//T03	基于REST方式取行程用户位置
								JSONArray retJsonAry = null;
								if (retJSONObj.getJSONObject("head").getString("retCode").equalsIgnoreCase("0000")) {//请求数据成功		
									// Handled the same way as T02, except that the points go out
									// with the marker type.
									retJsonAry     =  retJSONObj.getJSONObject("body").getJSONArray("trailList");
									if (retJsonAry != null){
										Log.d("TC2C_Tag","GPS T03 Return : " + retJsonAry);
										mActivity.drawMapItemWithData(retJsonAry, amMapItemType_Marker );
									}
								}else {
									mActivity.drawMapItemWithCache(amMapItemType_Marker);
									Log.d("TC2C_Tag","GPS T03 ErrorCode : " + retJSONObj.getJSONObject("head").getString("retCode"));
								}
							}
						}
					} else {
						Log.d("TC2C_Tag","sendFlag != 1 not Send Http");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
