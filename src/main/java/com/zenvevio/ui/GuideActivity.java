/*
 * Runs the app's swipe-through guide screen while background threads ask a version server for
 * update data, log the saved user in, and bring the downloaded web resources up to date, after
 * which WebViewActivity is opened. onCreate starts checkVersionUpdate, which tries the first
 * version server, falls back to the second, stores the results in the static fields and then calls
 * autoLogin. autoLogin either posts an update prompt to the main-thread handler or runs
 * CheckVersion. CheckVersion and switchLayoutFinishCallback share two flags under the activity's
 * monitor, so whichever of the two finishes second, the resource update or the last swipe, starts
 * the web page. The static mActivity is set in onCreate before any of these threads start.
 */
package com.zenvevio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvevio.core.TC2CConstant;
import com.zenvevio.core.TC2CHelper;
import com.zenvevio.core.TC2CRest;
import com.zenvevio.logic.FileTools;
import com.zenvevio.logic.NetPack;
import com.zenvevio.logic.UserInfo;
import com.zenvevio.thirdplatform.android_oss.InitOssService;
import com.zenvevio.thirdplatform.jpush.TC2CNotifyCenter;
import com.zenvevio.ziyoke01.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends Activity implements SwitchLayout.SwitchLayoutInterface{

	/**
	 * Set in onCreate and read by the handler, the worker threads and the static CheckVersion,
	 * which reach the activity only through this field.
	 */
	public static GuideActivity mActivity = null;
	/**
	 * Created while the activity is constructed on the main thread, so messages sent through it
	 * from worker threads are handled on the main thread, where the dialogs are built.
	 */
	private MyHandler mHandler = new MyHandler(this);
	
	private static class MyHandler extends Handler {
        private final WeakReference<Activity> myActivity;

        public MyHandler(Activity activity) {
            myActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the update-check message is handled: "newVer" asks for an optional update with
            // two buttons, "minVer" for a required one with one button, and any other value is
            // ignored.
            if (msg.what == TC2CConstant.appMsgHandle_HttpRecv) {
				String httpRecv = msg.getData().getString("_UserInfo");
				if (httpRecv.equals("newVer")) {

					mActivity.showDialogWithBothButton("发现新版本", "是否下载更新",mActionType_01);
				}else if(httpRecv.equals("minVer"))
				{
					mActivity.showDialogWithOneButton("发现新版本", "您需要更新客户端", mActionType_01);
				}
			}
            
        }
    }
	
    
    /**
     * Action codes passed to the dialog builders; only mActionType_01 makes the positive button
     * open appDownloadUrl.
     */
    private static int mActionType_01 = 99001;
	private static int mActionType_02 = 99002;
	private static int mActionType_03 = 99003;
	
	/**
	 * Filled by checkVersionUpdate from the version server and left at these defaults when no
	 * server answers or a key is absent. minVer and newVer are compared with
	 * TC2CConstant.appVersionDef in autoLogin, and appResVer is the target passed to CheckVersion.
	 */
	public static String appDownloadUrl = "";
	public static int appResVer = 1;
	public static int minVer = 1;
	public static int newVer = 1;
	
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Start page chosen by CheckVersion and handed to WebViewActivity as "WebUrl".
	 */
	private String fileUrl = "";
	/**
	 * Launch handshake flags, guarded by the activity's monitor: the first is set when
	 * CheckVersion ends, the second when the guide pages have been swiped through.
	 */
	private boolean isInitProgressSuccess = false;
	private boolean isJumpNextPage = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		mActivity = this;
		
		// The "FF" fallback keeps deviceId non-null when the MAC lookup gives null.
		UserInfo.getInstance().deviceId  = TC2CHelper.getAndroidMAC(this);
		if (UserInfo.getInstance().deviceId == null) {
			UserInfo.getInstance().deviceId = "FF";
		}
		
		// Both flags are cleared before any worker thread can touch them.
		this.isInitProgressSuccess = false;
		this.isJumpNextPage = false;
		setContentView(R.layout.switchsplash);
		
		// init registers the finish callback that takes part in the launch handshake, so it runs
		// before the version thread starts.
		init();
		
		this.deleteTempFile();
		
		//初始化阿里云OSS
		InitOssService.OssServiceInit(GuideActivity.mActivity);
		// Recorded in the shared UserInfo once the OSS service has been initialised with this
		// activity.
		UserInfo.getInstance().OSSInitFlag = true;		
		
		// Starts the chain of version lookup, auto-login, and then either an update prompt or the
		// resource update, all off the main thread.
		this.checkVersionUpdate();
	}
	
	/***************************************切换界面***************************************/
	private SwitchLayout switchLayout;
	private LinearLayout linearLayout;
	private ImageView[] mImageView;
	
	private int mViewCount;//总view个数
	private int mCurSel; //当前第几个view
	
	
	
	/**
	 * 初始化UI
	 */
	private void init(){
		switchLayout = (SwitchLayout)findViewById(R.id.switchLayoutID);
		linearLayout =(LinearLayout) findViewById(R.id.linerLayoutID);
		
		switchLayout.setSwitchLayoutFinishCallback(this);
		
		// Each page of the SwitchLayout is paired with the child at the same index in the
		// indicator row, so the row needs at least as many ImageViews as there are pages. At least
		// one page must exist, because index 0 is used without a check. Each indicator is tagged
		// with its index for MOnClickListener, and the disabled state marks the current page.
		mViewCount = switchLayout.getChildCount();
		
		mImageView = new ImageView[mViewCount];
		
		for(int i =0; i<mViewCount; i++){
			mImageView[i] = (ImageView)linearLayout.getChildAt(i);
			mImageView[i].setEnabled(true);
			mImageView[i].setOnClickListener(new MOnClickListener());
			mImageView[i].setTag(i);
		}
		
		mCurSel = 0;
		
		mImageView[mCurSel].setEnabled(false);
		
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
		
	}
	
	/**
	 * An index past the last page closes the guide. For example, with 3 pages, view 3 calls
	 * finish, and the following setCurPoint(3) returns without change because 3 is out of range.
	 * Negative indexes and the current page are ignored.
	 */
	private class MOnViewChangeListener implements OnViewChangeListener{
		@Override
		public void onViewChange(int view) {
			System.out.println("view:--"+view);
			
			if(0<=view){
				if(mCurSel!=view){
					if(view>(mViewCount -1)){
						System.out.println("finish activity");
						finish();
						overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
						
					}
					setCurPoint(view);
				}
			}
		}
	}
	
	/**
	 * Tapping an indicator uses the index stored as its tag in init to move the highlight and
	 * scroll the SwitchLayout to that page.
	 */
	private class MOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int pos = (Integer)v.getTag();
			System.out.println("pos:--"+pos);
			setCurPoint(pos);
			//移动到该页
			switchLayout.snapToScreen(pos);
		}
	}
	
	/**
	 * The old indicator is re-enabled and the new one disabled. Moving from 0 to 2 enables dot 0
	 * and disables dot 2, while pos 3 with 3 pages, a negative pos or the current page returns
	 * early.
	 */
	private void setCurPoint(int pos){
		if(pos <0|| pos > mViewCount-1 ||mCurSel == pos)
			return ;
		mImageView[mCurSel].setEnabled(true);
		mImageView[pos].setEnabled(false);
		mCurSel = pos;
	}

	/********************************图片转成base64******************************/
	public static String bitmapToBase64(Bitmap bitmap) {  
	      
	    // Encodes as JPEG at quality 100 and then as Base64 with the DEFAULT flag, which breaks
	    // the output into lines. Gives null for a null bitmap or when an IOException is caught.
	    String result = null;  
	    ByteArrayOutputStream baos = null;  
	    try {  
	        if (bitmap != null) {  
	            baos = new ByteArrayOutputStream();  
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	              
	            baos.flush();  
	            baos.close();  
	              
	            // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read
	            // here.
	            byte[] bitmapBytes = baos.toByteArray();  
	            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);  
	        }  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally {  
	        try {  
	            if (baos != null) {  
	                baos.flush();  
	                baos.close();  
	            }  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	    }  
	      
	    return result;  
	}
	/******************************向Handler发送消息********************************/
	public void sendHandelMsg(int flag,Bundle httpRet)
	{
		// Reuses a pooled Message and attaches the bundle only when one is given. Sending through
		// mActivity's handler lets any thread call this.
		Message myMsg = Message.obtain();
        myMsg.what = flag;
        if (httpRet != null) {
        	myMsg.setData(httpRet);
		}
       
        mActivity.mHandler.sendMessage(myMsg);
	}
	
	
	/************************************自动登录*************************************/
	private void autoLogin()
	{
		Log.d("TC2C_Tag", "自动登录2");
		// On its own thread, tries to log in with the saved credentials and then decides about the
		// app update. Login problems of any kind are only logged, and the version decision below
		// runs whatever the login outcome.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				/* 1 获取自动登录信息 */
				try {
					SharedPreferences user = mActivity.getSharedPreferences(
							"user_info", MODE_PRIVATE);
					String userName = user.getString("userName", "");
					String passWord = user.getString("passWord", "");

					// A login is attempted only when both the saved user name and password are
					// non-empty; otherwise control goes straight to the version decision.
					if (userName != null && userName.length() > 0
							&& passWord != null && passWord.length() > 0) {
						JSONObject sendObj = new JSONObject();
						try {

							sendObj.put("telcard", userName);// 用户账号
							sendObj.put("passWord", passWord);
							sendObj.put("transType", "D03");// 调用接口
							
							
							JSONObject httpJson = NetPack.getInstance(
									mActivity).MakeSendDicByUrlDicBase(
									sendObj, mActivity);

							// NetPack's result must carry sendFlag "1" to be sent. sendFlag and
							// transType are removed from the body because transType goes into the
							// URL and the head instead.
							String sendFlag = httpJson.getString("sendFlag");
							if (sendFlag != null && sendFlag.equals("1")) {
								httpJson.remove("sendFlag");// 去除 sendFlag 标签
								String transType = httpJson
										.getString("transType");
								httpJson.remove("transType");// 去除 transType 标签
								
								String uriAPI = NetPack
										.getSendUrl(transType);
								Log.d("TC2C_Tag", "uriAPI: "
										+ uriAPI);

								// An empty URI means NetPack knows no endpoint for this transType,
								// so nothing is sent.
								if (uriAPI.equals("")) {
									Log.d("TC2C_Tag", "没有这种交易"
											+ uriAPI + "无法发送");
								} else {

									String sendType = NetPack
											.getSendTypeByTransType(transType);

									JSONObject sendJson = new JSONObject();
									JSONObject headJson = NetPack.getHttpHead(
											transType, "");
									sendJson.put("head", headJson);
									sendJson.put("body", httpJson);
									sendJson.put("location", NetPack
											.getInstance(mActivity)
											.getlocation());
									// checkCode is computed over the envelope once head, body and
									// location are in place, and is added last, so it is not part
									// of its own input.
									sendJson.put("checkCode",
											NetPack.getCheckCode(sendJson));
									Log.d("TC2C_Tag", "sendJson head: "
											+ headJson.toString());

									// Goes to NetPack's serverUil, which checkVersionUpdate may
									// already have replaced with the server's "serverip", since
									// that thread calls autoLogin only after its lookup. A null
									// reply is treated as a network failure or timeout.
									String retJSON = TC2CRest
											.getInstance()
											.sendRestURI(
													NetPack.getInstance(
															mActivity).serverUil,
													uriAPI, sendJson.toString(),
													sendType, transType, "");

									// 返回内容可能含有账号密码，不输出到日志
									Log.d("TC2C_Tag", "retJSONStartActivity: "
											+ (retJSON != null));
									if (retJSON != null) {
										JSONObject retObj = new JSONObject(
												retJSON);

										// Replies lacking body or head are dropped without a log.
										if (retObj.has("body")
												&& retObj.has("head")) {

											// Only retCode "0000" counts as success. The user id,
											// login flag and user object then go into UserInfo,
											// and the messaging credentials are stored only when
											// both account and password are present.
											if (retObj.getJSONObject("head")
													.getString("retCode")
													.equals("0000")) {

												JSONObject bodyObj = retObj
														.getJSONObject("body");
												if (bodyObj.has("user")
														&& bodyObj.getJSONObject(
																"user")
																.has("id")) {
													int userID = bodyObj
															.getJSONObject(
																	"user")
															.getInt("id");
													UserInfo.getInstance().userID = String
															.valueOf(userID);
													UserInfo.getInstance().userLoginFlag = true;
													UserInfo.getInstance().userBaseInfoObj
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
										Log.d("TC2C_Tag",
												"自动登录 网络通信失败/超时");
									}
								}

							} else {
								Log.d("TC2C_Tag",
										"sendFlag != 1 not Send Http");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("TC2C_Tag", "没有保存的用户");
						}

					} else {
						Log.d("TC2C_Tag", "没有保存的用户");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d("TC2C_Tag", "没有保存的用户");
				}

				// The required version wins over the optional one. With appVersionDef 5, minVer 6
				// gives the forced prompt; minVer 4 and newVer 6 give the optional prompt; with
				// both at most 5, CheckVersion runs here on this thread.
				if (minVer > TC2CConstant.appVersionDef) {
					Log.d("TC2C_Tag", "minVer > TC2CConstant.appVersionDef: "
							+ TC2CConstant.appVersionDef + " 强制更新");
					// 弹窗提示强制更新
					Bundle bundle = new Bundle();
					bundle.putString("_UserInfo", "minVer");
					sendHandelMsg(TC2CConstant.appMsgHandle_HttpRecv, bundle);
				} else if (newVer > TC2CConstant.appVersionDef) {
					Log.d("TC2C_Tag", "newVer > TC2CConstant.appVersionDef: "
							+ TC2CConstant.appVersionDef + " \u00a0提示更新");
					// 弹窗提示可选更新
					Bundle bundle = new Bundle();
					bundle.putString("_UserInfo", "newVer");
					sendHandelMsg(TC2CConstant.appMsgHandle_HttpRecv, bundle);
				} else {
					CheckVersion(appResVer);
				}
			}

		});
		thread.start();
		
	}
	
	/**
	 * Posts channel and app version as a form to the first version server, and to the second only
	 * if the first does not finish parsing. Then it calls autoLogin on this same worker thread,
	 * however the lookups ended.
	 */
	private void checkVersionUpdate()
	{
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() 
			{
				boolean getServerFlag = false;
				
				List<NameValuePair> versionParams = new ArrayList<NameValuePair>();
				Log.d("TC2C_Tag","VersionServer="+TC2CConstant.VersionServerAddress1+" channel="+TC2CConstant.appChannel+" ver="+TC2CConstant.appVersionDef);

				
				versionParams.add(new BasicNameValuePair("channel", TC2CConstant.appChannel+""));
				versionParams.add(new BasicNameValuePair("ver", TC2CConstant.appVersionDef+""));
				
				HttpPost post1 = new HttpPost(TC2CConstant.VersionServerAddress1);

				try {

					post1.setEntity(new UrlEncodedFormEntity(versionParams));

					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpParams params = httpClient.getParams();
					// The connect, socket-read and pooled-connection waits all share one timeout
					// value.
					HttpConnectionParams.setConnectionTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);
					HttpConnectionParams.setSoTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);
					ConnManagerParams.setTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);


					HttpResponse response = httpClient.execute(post1);
					
					String retJSON = EntityUtils.toString(response.getEntity(), "UTF-8");
					
					if (retJSON != null) {
						Log.d("TC2C_Tag", "verRetJSON= " +retJSON);
						
						JSONObject jsonObject = new JSONObject(retJSON);
						
						// Each key is optional, and a missing key leaves its static field as it
						// was. Fields are written one by one, so an exception partway through
						// leaves the earlier ones set before the second server is asked.
						if (jsonObject.has("serverip")) {
							String serverip = jsonObject.getString("serverip");
							Log.d("TC2C_Tag", "ftp serverip= " + serverip);
							// A non-empty serverip replaces the API server for this run and is
							// saved in the "user_info" preferences under "serverip".
							if (serverip.length() > 0) {
								NetPack.getInstance(mActivity).serverUil = serverip;
								
								SharedPreferences user = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);
								SharedPreferences.Editor edit = user.edit();
								edit.putString("serverip", serverip);
								edit.commit();
							}
						}
						
						if (jsonObject.has("url")) {
							appDownloadUrl = jsonObject.getString("url");
							Log.d("TC2C_Tag", "ftp url= " + appDownloadUrl);
						}
						
						if (jsonObject.has("resVer")) {
							appResVer = jsonObject.getInt("resVer");
							Log.d("TC2C_Tag", "ftp resVer= " + appResVer);
						}
						
						if (jsonObject.has("minVer")) {
							minVer = jsonObject.getInt("minVer");
							Log.d("TC2C_Tag", "ftp minVer= " + minVer);
						}
						
						if (jsonObject.has("newVer")) {
							newVer = jsonObject.getInt("newVer");
							Log.d("TC2C_Tag", "ftp newVer= " + newVer);
						}
						
						// Reached only after the whole reply was handled; any exception, whether
						// connection, timeout or invalid JSON, leaves the flag false.
						getServerFlag = true;
					} else {
						Log.d("TC2C_Tag","获取应用版本失败 1");

					}

				} catch (Exception e) {
					Log.d("TC2C_Tag","获取应用版本失败2");
				}
				
				// The fallback reuses the same form parameters. Its failure is only logged, so
				// fields not set by either reply keep their defaults.
				if (!getServerFlag) {
					
					Log.d("TC2C_Tag","VersionServer="+TC2CConstant.VersionServerAddress2+" channel="+TC2CConstant.appChannel+" ver="+TC2CConstant.appVersionDef);

					
					HttpPost post2 = new HttpPost(TC2CConstant.VersionServerAddress2);

					try {

						post2.setEntity(new UrlEncodedFormEntity(versionParams));

						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpParams params = httpClient.getParams();
						HttpConnectionParams.setConnectionTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);
						HttpConnectionParams.setSoTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);
						ConnManagerParams.setTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);

						HttpResponse response = httpClient.execute(post2);
						
						String retJSON = EntityUtils.toString(response.getEntity(), "UTF-8");
						
						if (retJSON != null) {
							Log.d("TC2C_Tag", "verRetJSON= " +retJSON);
							
							JSONObject jsonObject = new JSONObject(retJSON);
							
							if (jsonObject.has("serverip")) {
								String serverip = jsonObject.getString("serverip");
								Log.d("TC2C_Tag", "ftp serverip= " + serverip);
								if (serverip.length() > 0) {
									NetPack.getInstance(mActivity).serverUil = serverip;
									
									SharedPreferences user = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);
									SharedPreferences.Editor edit = user.edit();
									edit.putString("serverip", serverip);
									edit.commit();
								}
							}
							
							if (jsonObject.has("url")) {
								appDownloadUrl = jsonObject.getString("url");
								Log.d("TC2C_Tag", "ftp url= " + appDownloadUrl);
							}
							
							if (jsonObject.has("resVer")) {
								appResVer = jsonObject.getInt("resVer");
								Log.d("TC2C_Tag", "ftp resVer= " + appResVer);
							}
							
							if (jsonObject.has("minVer")) {
								minVer = jsonObject.getInt("minVer");
								Log.d("TC2C_Tag", "ftp minVer= " + minVer);
							}
							
							if (jsonObject.has("newVer")) {
								newVer = jsonObject.getInt("newVer");
								Log.d("TC2C_Tag", "ftp newVer= " + newVer);
							}
							
						} else {
							Log.d("TC2C_Tag","获取应用版本失败3");

						}

					} catch (Exception e) {
						Log.d("TC2C_Tag","获取应用版本失败4");
					}
				}	
				
					Log.d("TC2C_Tag", "NetPack.getInstance(mActivity).serverUil=" +NetPack.getInstance(mActivity).serverUil);

					// Called after the lookups whatever their outcome, so the login and the update
					// decision always follow.
					autoLogin();
			}
		});
		
		thread.start();
		
	}
	
	
	
	/**
	 * Prompt for a required update. It first dismisses any waiting dialog that
	 * switchLayoutFinishCallback showed. The button opens appDownloadUrl with ACTION_VIEW, and
	 * this dialog does not call CheckVersion.
	 */
	private void showDialogWithOneButton(String Msgtitle, String MsgContent, int actionType)
	{
		mActivity.showWaitingDialog("","",false);
		
		String dialog_yes = (String) getResources().getText(R.string.zyk_quitdialog_button_yes);
		
		new AlertDialog.Builder(this)
		.setMessage(MsgContent)
		.setTitle(Msgtitle)
		.setPositiveButton(dialog_yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if (actionType == GuideActivity.mActionType_01) {
					
					Uri uri = Uri.parse(appDownloadUrl);
			    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
			    	mActivity.startActivity(it);
					
					mActivity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				}else if(actionType == GuideActivity.mActionType_02)
				{
				}
			}
		})
		.show();
	}
	
	/**
	 * Prompt for an optional update, made non-cancellable so the user must pick a button. Yes
	 * opens appDownloadUrl; No dismisses the dialog and runs CheckVersion(appResVer) on a new
	 * thread, keeping the resource update off the main thread.
	 */
	private void showDialogWithBothButton(String Msgtitle, String MsgContent, int actionType)
	{
		mActivity.showWaitingDialog("","",false);
		
		String dialog_yes = (String) getResources().getText(R.string.zyk_quitdialog_button_yes);
		String dialog_no = (String) getResources().getText(R.string.zyk_quitdialog_button_no);
		
		new AlertDialog.Builder(this)
		.setMessage(MsgContent)
		.setTitle(Msgtitle)
		.setCancelable(false)
		.setPositiveButton(dialog_yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if (actionType == GuideActivity.mActionType_01) {
					
					Uri uri = Uri.parse(appDownloadUrl);
			    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
			    	mActivity.startActivity(it);
					
					mActivity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				}else if(actionType == GuideActivity.mActionType_02)
				{
				}
			}
		})
		.setNegativeButton(dialog_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				dialog.dismiss();
				
				Thread thread = new Thread(new Runnable() {
			        @Override
			        public void run() {
			        	GuideActivity.CheckVersion(appResVer);
			        }
			    });
			    thread.start();
			}
		})
		.show();
	}
	
	/**
	 * Applies numbered incremental packages in order until the downloaded web resources reach
	 * iVersion. It records progress after each package so an interrupted run resumes, then picks
	 * the start page and completes its half of the launch handshake. Callers run it on worker
	 * threads.
	 */
	public static void CheckVersion(int iVersion)
	{
		int version = TC2CConstant.resVersionDef;
		
		/*----------------------------------获取目前本地的版本-----------------------------------*/
		
		SharedPreferences user = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);
		
		// Saved progress replaces the built-in default only when it is positive.
		int versionSave = user.getInt("refrushVersion", 0);		
		if (versionSave > 0) 
			version = versionSave;
		
		boolean resetVersionFlag = true;
		
		String dirName = mActivity.getFilesDir()+"/zykDownload/";
		File f = new File(dirName);
		if (!f.exists()) {
			f.mkdir();
		}
		
		// Saved progress is trusted only when Version.txt in the download directory has content.
		// If readFile gives null or an empty string, the version falls back to resVersionDef in
		// both the local value and the preferences, so every package is fetched again.
		String downLoadVersionSvr = FileTools.readFile(dirName + "Version.txt");
		Log.d("TC2C_Tag", "downLoadVersionSvr = " + downLoadVersionSvr);
		if (downLoadVersionSvr != null) {
			if (downLoadVersionSvr.length() > 0) {
				resetVersionFlag = false;
			}else
			{
				resetVersionFlag = true;
			}
		}
		
		if (resetVersionFlag) {
			
			version = TC2CConstant.resVersionDef;
			
			SharedPreferences.Editor edit = user.edit();
			edit.putInt("refrushVersion", TC2CConstant.resVersionDef);
			edit.commit();
			
		}
		
		// Writing the current version here means the next run finds Version.txt non-empty even if
		// no package is applied.
		FileTools.writeFile(dirName + "Version.txt", version+"");
		
		
		Log.d("TC2C_Tag", "versionSave=" + version + "version="+ iVersion);
		
		/*----------------------------------检测版本更新-----------------------------------*/
		Boolean updateOkFlag = true;
		
		// 下载或解压失败时隔2秒重新开始，最多3次，直到全部增量包都更新完成
		for (int tries = 0; tries < 3; tries++) {
			
			updateOkFlag = true;
			
			// Package numbers run from version+1 to iVersion: with version 3 and iVersion 5,
			// packages 4 and 5 are fetched, and with version already at or above iVersion nothing
			// is fetched. A retry starts from the updated version, so completed packages are not
			// fetched again.
			for (int i = version; i < iVersion; i++) {
				String serverPath = "http://updates.example/";
				String serverName = "UIHtml5TemplateAndroid"+ (i + 1) + ".zip";
				
				String serverFullName = serverPath + serverName;
				Log.d("TC2C_Tag", "serverFullName=" + serverFullName);

				String saveFullName = dirName + serverName;
				// An empty path is treated as a failed download; the attempt stops and the outer
				// loop retries.
				String filePath = FileTools.downLoadFile(serverFullName,
						saveFullName, "");// 保存文件
				if (filePath.length() > 0) {
					try {
						FileTools.UnZipFolder(filePath, dirName);// 解压文件
						Log.d("TC2C_Tag", "unZipFileName" + filePath);

					} catch (Exception e) {
						e.printStackTrace();
						updateOkFlag = false;
					}
					// The archive is deleted even when unpacking failed, and only then does the
					// attempt stop.
					FileTools.deleteFile(filePath);// 删除文件
					if (!updateOkFlag)
						break;
				} else {
					Log.d("TC2C_Tag", "downLoad ERROR:"+ serverFullName);

					updateOkFlag = false;
					break;
				}

				// Progress is saved after each package in both the preferences and Version.txt, so
				// a later attempt or launch resumes at the next package.
				version = version + 1;

				SharedPreferences.Editor edit = user.edit();
				edit.putInt("refrushVersion", version);
				edit.commit();
				FileTools.writeFile(dirName+"Version.txt", version+"");
				Log.d("TC2C_Tag", "save version to Def:"+version);
			}

			if (updateOkFlag)
				break;
			// The pause happens only between attempts, not after the third.
			if (tries < 2)
				InitActivity.delay();
		}
		
		Log.d("TC2C_Tag", "version= " + version + "  TC2CConstant.resVersionDef= " + TC2CConstant.resVersionDef);
		
		// The downloaded copy is used only when the recorded version is above resVersionDef. With
		// resVersionDef 1, version 3 uses the files directory and version 1 uses the bundled
		// asset.
		if (version > TC2CConstant.resVersionDef) {
			mActivity.fileUrl = "file://"+mActivity.getFilesDir()+"/zykDownload/UIHtml5Template/index.html";
		}else {
			mActivity.fileUrl = "file:///android_asset/UIHtml5Template/index.html";
		}
		
		boolean isJumpNextPage;
		// This is the same monitor as the synchronized switchLayoutFinishCallback, since mActivity
		// is this activity. Setting one flag and reading the other in one step means whichever
		// side finishes second starts WebViewActivity.
		synchronized (mActivity) {
			mActivity.isInitProgressSuccess = true;
			isJumpNextPage = mActivity.isJumpNextPage;
		}
		
		if (isJumpNextPage) {
			
			Intent intent = new Intent();
			intent.setClass(mActivity, WebViewActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putString("WebUrl", mActivity.fileUrl);

			// The chat extras are forwarded from the launching intent only when whetherJumpChat is
			// true, with defaults chatId 0, receiverId 0 and chatType 1.
			if (mActivity.getIntent().getBooleanExtra("whetherJumpChat", false)) {
				bundle.putBoolean("whetherJumpChat", true);
				
				bundle.putInt("chatId", mActivity.getIntent().getIntExtra("chatId", 0));
				bundle.putInt("receiverId", mActivity.getIntent().getIntExtra("receiverId", 0));
				bundle.putInt("chatType", mActivity.getIntent().getIntExtra("chatType", 1));
			}
			
			intent.putExtras(bundle);
			
			mActivity.startActivity(intent);
			
			// Dismisses the progress dialog shown if the user finished swiping before this update
			// ended.
			mActivity.showWaitingDialog("","",false);
			mActivity.finish();
			mActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			
		}
		
	}
	
	private void deleteTempFile()
	{
		// Deletes tempImage/1, tempImage/2 and so on, stopping at the first number whose deletion
		// fails. With files 1, 2 and 4 present, it removes 1 and 2 and leaves 4.
		String imgTempPath = mActivity.getFilesDir()+"/tempImage/";
		
		int i = 0;
		boolean bDeleteFlag;
		while (true) {
			i = i + 1;
			bDeleteFlag = FileTools.deleteFile(imgTempPath + i);
			if (!bDeleteFlag) {
				break;
			}
		}
	}

	
	/**
	 * Called by SwitchLayout after the last guide page; it marks the swipe as done. If
	 * CheckVersion has already finished, it starts WebViewActivity with the same extras
	 * CheckVersion would use. Otherwise it shows a progress dialog, which CheckVersion or an
	 * update prompt dismisses later.
	 */
	@Override
	public synchronized void switchLayoutFinishCallback() {
		Log.d("TC2C_Tag", "Switch Change Over");
		
		this.isJumpNextPage = true;
		if (this.isInitProgressSuccess) {
			Intent intent = new Intent();
			intent.setClass(mActivity, WebViewActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putString("WebUrl", mActivity.fileUrl);
			
			if (mActivity.getIntent().getBooleanExtra("whetherJumpChat", false)) {
				bundle.putBoolean("whetherJumpChat", true);
				
				bundle.putInt("chatId", mActivity.getIntent().getIntExtra("chatId", 0));
				bundle.putInt("receiverId", mActivity.getIntent().getIntExtra("receiverId", 0));
				bundle.putInt("chatType", mActivity.getIntent().getIntExtra("chatType", 1));
			}
			
			intent.putExtras(bundle);
			
			mActivity.startActivity(intent);
			
			mActivity.showWaitingDialog("","",false);
			mActivity.finish();
			mActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}else
		{
			this.showWaitingDialog("检查版本更新", "正在同步数据，请耐心等待.", true);
		}
		
	}
	
	//-------------------------友盟统计与推送通知---------------------
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics and notification-center pause calls are paired with the resume calls in
		// onResume.
		MobclickAgent.onPause(this);
		
		TC2CNotifyCenter.getInstance().notifyCenterOnPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		TC2CNotifyCenter.getInstance().notifyCenterOnResume(this);
		
	}
	//--------------------提示框添加----------------------------------------
	
	public void showWaitingDialog(String title,String message,Boolean flag)
	{
		// true creates and shows a new progress dialog, replacing the stored reference. false
		// dismisses the last stored one, and does nothing when none was ever created.
		if (flag) {
			mProgressDialog = ProgressDialog.show(this, title, message, true);
			mProgressDialog.show();			
		}else
		{
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	}
	
}
