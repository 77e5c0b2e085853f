/*
 * After a short splash delay this screen opens a progress dialog, removes temporary images and
 * initialises the OSS service. It then runs a chain of background work: a version query to one of
 * two version servers, an auto-login with saved credentials, and finally either an update dialog
 * or the resource-package download in CheckVersion, which starts WebViewActivity. The
 * version-check thread writes the static fields minVer, newVer, appResVer and appDownloadUrl, and
 * autoLogin and the dialogs read them afterwards. Background threads reach the UI through
 * sendHandelMsg and MyHandler. The steps must run in that order because each thread starts the
 * next one.
 */
package com.zenvevio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Window;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends Activity {
/**
 * Set in onCreate before any background work starts, because the worker threads and the static
 * CheckVersion reach the activity, its preferences and its handler only through this field.
 */
public static InitActivity mActivity = null;
/**
 * The handler is built while the activity is constructed on the main thread, so handleMessage runs
 * on the UI thread even when a worker thread posts the message.
 */
private MyHandler mHandler = new MyHandler(this);
private ProgressDialog mProgressDialog = null;
/**
 * These are action codes for the dialog helpers. Only mActionType_01 has an action in their click
 * listeners, where it opens appDownloadUrl.
 */
private static int mActionType_01 = 99001;
private static int mActionType_02 = 99002;
private static int mActionType_03 = 99003;
/**
 * These defaults stay in place when neither version server answers. With minVer and newVer at 1,
 * autoLogin then goes straight to CheckVersion unless appVersionDef is below 1.
 */
public static String appDownloadUrl="";
public static int appResVer=1;
public static int minVer = 1;
public static int newVer = 1;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// requestWindowFeature has to come before setContentView, otherwise Android rejects the window
// feature.
requestWindowFeature(Window.FEATURE_NO_TITLE); 
mActivity =this; 

// A null result is replaced with "FF", so deviceId is never null after onCreate.
UserInfo.getInstance().deviceId = TC2CHelper.getAndroidMAC(this);
if(UserInfo.getInstance().deviceId ==null){
	UserInfo.getInstance().deviceId ="FF";
}
setContentView(R.layout.splash);
Handler handler = new Handler();
// The 500 ms delay on the main thread lets the splash layout appear before the dialog opens and
// the network work begins.
handler.postDelayed(new splashhandler(), 500);  

}

/**
 * This runs on the main thread. The progress dialog it opens stays up until showWaitingDialog(…,
 * false) is called from CheckVersion or from one of the dialog helpers.
 */
class splashhandler implements Runnable{  
public void run() {  

	showWaitingDialog("检查版本更新", "正在同步数据，请耐心等待.",true);	
	deleteTempFile();	
	InitOssService.OssServiceInit(mActivity);
	// The flag is set only after OssServiceInit returns, so readers of OSSInitFlag see it only
	// once initialisation has been attempted.
	UserInfo.getInstance().OSSInitFlag=true;
	
	// This returns at once. Everything after it runs on the thread started inside
	// checkVersionUpdate.
	checkVersionUpdate();
      				
}  
}

/**
 * Compresses the bitmap as JPEG at quality 100 and encodes the bytes with Base64.DEFAULT, which
 * inserts line breaks in the output. It returns null for a null bitmap or after an IOException.
 */
public static String bitmapToBase64(Bitmap bitmap) {  

    String result = null;  
    ByteArrayOutputStream baos = null;  
    try {  
        if (bitmap != null) {  
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  

            baos.flush();  
            baos.close();  

            // Reading the bytes after close() still works, because closing a ByteArrayOutputStream
            // has no effect on its buffer.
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

/**
 * This can be called from any thread. It always posts to the handler of the static mActivity
 * rather than this instance's handler, and a null bundle sends the message with no data.
 */
public void sendHandelMsg(int flag,Bundle bundle){
   Message myMsg = Message.obtain();
   myMsg.what = flag; 
   if(bundle!=null)
	   myMsg.setData(bundle);
   mActivity.mHandler.sendMessage(myMsg);
}



/**
 * Only appMsgHandle_HttpRecv is handled. The "_UserInfo" string picks the dialog: "newVer" gives
 * the two-button prompt and "minVer" the one-button prompt, and other values are ignored. Senders
 * must put a non-null "_UserInfo" value.
 */
private static class MyHandler extends Handler {
   private final WeakReference<Activity> myActivity; 
   public MyHandler(Activity activity) { 
     myActivity = new WeakReference<Activity>(activity); 
   }
   @Override 
   public void handleMessage(Message msg){ 
	 if (msg.what == TC2CConstant.appMsgHandle_HttpRecv) {
	  Bundle bundle = msg.getData();
	  String httpRecv = bundle.getString("_UserInfo");
	  if(httpRecv.equals("newVer"))
	  	mActivity.showDialogWithBothButton("发现新版本","是否下载更新",mActionType_01);
	  else if(httpRecv.equals("minVer"))
		mActivity.showDialogWithOneButton("发现新版本","您需要更新客户端",mActionType_01);
  	 }	
   }
} 

/**
 * On a new thread, this logs in with the saved user_info credentials as a D03 transaction.
 * Whatever the login result, it then decides between an update prompt and CheckVersion, using the
 * version values left by checkVersionUpdate.
 */
private void autoLogin(){
	Log.d("TC2C_Tag", "自动登录3");
  		new Thread(new Runnable(){
		 public void run() {
		 	try{
			SharedPreferences user = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);
		 	String userName = user.getString("userName", "");	
			String passWord = user.getString("passWord", "");
		    // When either credential is missing or empty, the network call is skipped, but the
		    // version decision below still runs.
		    if(userName ==null || userName.length()<=0 || passWord ==null || passWord.length()<=0){
				Log.d("TC2C_Tag", "没有保存的用户");
			}else{
				JSONObject sendObj = new JSONObject();
				try {
					sendObj.put("telcard",userName);
					sendObj.put("passWord", passWord);
					sendObj.put("transType", "D03");
					// NetPack returns the body together with the control keys sendFlag and
					// transType. Only sendFlag "1" continues, and both keys are removed so they
					// are not sent inside the body.
					JSONObject httpJson = NetPack.getInstance(mActivity).MakeSendDicByUrlDicBase(sendObj,mActivity);
					String sendFlag= httpJson.getString("sendFlag");
					if(sendFlag!=null && sendFlag.equals("1")){
					httpJson.remove("sendFlag");
					String transType=httpJson.getString("transType");
					httpJson.remove("transType");
					String uriAPI= NetPack.getSendUrl(transType);
					Log.d("TC2C_Tag", "uriAPI: "+uriAPI);
					// An empty URL means NetPack has no endpoint for this transType, so nothing is
					// sent.
					if(uriAPI.equals("")){
					Log.d("TC2C_Tag", "没有这种交易"+uriAPI+"无法发送");
					}else{
					String sendType=NetPack.getSendTypeByTransType(transType);
					JSONObject sendJson = new JSONObject();
					JSONObject headJson = NetPack.getHttpHead(transType,"");
					sendJson.put("head", headJson);
					sendJson.put("body", httpJson);
					sendJson.put("location",NetPack.getInstance(mActivity).getlocation());
					// checkCode is added last and is computed from sendJson after head, body and
					// location are already in it.
					sendJson.put("checkCode", NetPack.getCheckCode(sendJson));
					String retJSON=TC2CRest.getInstance().sendRestURI(NetPack.getInstance(mActivity).serverUil,uriAPI,sendJson.toString(),sendType,transType,"");
					Log.d("TC2C_Tag", "retJSONStartActivity: "+(retJSON!=null));
					if(retJSON!=null){
						JSONObject retObj =  new JSONObject(retJSON);
						if(retObj.has("body") && retObj.has("head")){
							// Only retCode "0000" counts as success. userID and userLoginFlag
							// change only when body.user.id is present, so a success without it
							// leaves the user logged out.
							if(retObj.getJSONObject("head").getString("retCode").equals("0000")){
								JSONObject bodyObj= retObj.getJSONObject("body");
								if(bodyObj.has("user")){
									if(bodyObj.getJSONObject("user").has("id")){
										int nUserId = bodyObj.getJSONObject("user").getInt("id");
										UserInfo.getInstance().userID = String.valueOf(nUserId);
										UserInfo.getInstance().userLoginFlag =true;
										UserInfo.getInstance().userBaseInfoObj.put("user",bodyObj.getJSONObject("user"));
									}							
								}
								
								// The two easemob values are stored only when both keys are
								// present.
								if(bodyObj.has("easemobAccount") && bodyObj.has("easemobAccountPassword")){
									UserInfo.getInstance().easemobDic.put("easemobAccount", bodyObj.getString("easemobAccount"));
									UserInfo.getInstance().easemobDic.put("easemobAccountPassword", bodyObj.getString("easemobAccountPassword"));
								}
							}else{
							 Log.d("TC2C_Tag", "自动登录失败code= "+retObj.getJSONObject("head").getString("retCode"));
							}
						}
					}else{
					Log.d("TC2C_Tag", "自动登录 网络通信失败/超时");
					}
					}
				}
				}catch (JSONException e) {
					e.printStackTrace();		
					Log.d("TC2C_Tag", "没有保存的用户");
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("TC2C_Tag", "没有保存的用户");
			}	
			
			// minVer is checked first. With appVersionDef 5: minVer 6 gives the forced one-button
			// prompt; minVer 3 with newVer 6 gives the optional two-button prompt; both at 5 or
			// below run CheckVersion here.
			if( minVer>TC2CConstant.appVersionDef){
				Log.d("TC2C_Tag", "minVer > TC2CConstant.appVersionDef: "+TC2CConstant.appVersionDef+" 强制更新");
				Bundle bundle = new Bundle();
				bundle.putString("_UserInfo", "minVer");
				mActivity.sendHandelMsg(TC2CConstant.appMsgHandle_HttpRecv, bundle);
			}else if(newVer>TC2CConstant.appVersionDef){
				Log.d("TC2C_Tag", "newVer > TC2CConstant.appVersionDef: "+TC2CConstant.appVersionDef+" \u00a0提示更新");
				Bundle bundle = new Bundle();
				bundle.putString("_UserInfo", "newVer");
				mActivity.sendHandelMsg(TC2CConstant.appMsgHandle_HttpRecv, bundle);
			}else{
				// CheckVersion runs on this worker thread, so its downloads and two-second sleeps
				// do not block the UI.
				CheckVersion(appResVer);
			}
			
		 }          
	  }).start(); 
 }
 
    /**
     * On a new thread, this POSTs channel and ver as a form to the first version server. It falls
     * back to the second server only if the first gave no fully parsed reply. Each response field
     * is optional, and a non-empty serverip replaces NetPack.serverUil and is saved in user_info.
     * autoLogin is always called at the end.
     */
    private void checkVersionUpdate() {
		new Thread(new Runnable() {
			public void run()  {
				boolean getServerFlag = false;
				List<NameValuePair> versionParams = new ArrayList<NameValuePair>();
				Log.d("TC2C_Tag", "VersionServer="+TC2CConstant.VersionServerAddress1+" channel="+TC2CConstant.appChannel+" ver="+TC2CConstant.appVersionDef);
				
				versionParams.add(new BasicNameValuePair("channel",String.valueOf(TC2CConstant.appChannel)));
				versionParams.add(new BasicNameValuePair("ver", String.valueOf(TC2CConstant.appVersionDef)));
				HttpPost post1 = new HttpPost(TC2CConstant.VersionServerAddress1);
				try {
					post1.setEntity(new UrlEncodedFormEntity(versionParams));
					
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpParams params = httpClient.getParams();
					// The same limit is used for three timeouts: connecting, waiting for data on
					// the socket, and getting a connection from the manager.
					HttpConnectionParams.setConnectionTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);
					HttpConnectionParams.setSoTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);
					ConnManagerParams.setTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);

					HttpResponse response = httpClient.execute(post1);
					String retJSON = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					if (retJSON != null) {
						Log.d("TC2C_Tag", "verRetJSON= "+retJSON);
						// The body is parsed whatever the HTTP status. Fields read before a parse
						// error stay applied even when the fallback then runs. For example,
						// serverip is kept if "minVer" is not an integer.
						JSONObject jsonObject = new JSONObject(retJSON);
						if(jsonObject.has("serverip")){
							String serverip =jsonObject.getString("serverip");
							Log.d("TC2C_Tag", "ftp serverip= "+serverip);
							if(serverip.length()>0){
								NetPack.getInstance(mActivity).serverUil=serverip;
								SharedPreferences user = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);
								Editor userEdit = user.edit();
								userEdit.putString("serverip",serverip);
								userEdit.commit();
							}
						}
						if(jsonObject.has("url")){
							appDownloadUrl =jsonObject.getString("url");
							Log.d("TC2C_Tag", "ftp url= "+appDownloadUrl);
						}
						if(jsonObject.has("resVer")){
							appResVer =jsonObject.getInt("resVer");
							Log.d("TC2C_Tag", "ftp resVer= "+appResVer);
						}
						if(jsonObject.has("minVer")){
							minVer =jsonObject.getInt("minVer");
							Log.d("TC2C_Tag", "ftp minVer= "+minVer);
						}
						if(jsonObject.has("newVer")){
							newVer =jsonObject.getInt("newVer");
							Log.d("TC2C_Tag", "ftp newVer= "+newVer);
						}
						// This is reached only after every present field has parsed, so any
						// exception above leaves the flag false.
						getServerFlag = true;
					} else {
						Log.d("TC2C_Tag", "获取应用版本失败");
					}
				} catch (Exception e) {
					Log.d("TC2C_Tag", "获取应用版本失败");
				}
				// fall back to the second version server when the first one gave no answer
				if(!getServerFlag){
					Log.d("TC2C_Tag", "VersionServer="+TC2CConstant.VersionServerAddress2+" channel="+TC2CConstant.appChannel+" ver="+TC2CConstant.appVersionDef);
					HttpPost post2 = new HttpPost(TC2CConstant.VersionServerAddress2);
					try {
						// The same channel and ver parameters are sent again. The outcome of this
						// second request is only logged, not tracked.
						post2.setEntity(new UrlEncodedFormEntity(versionParams));
						
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpParams params = httpClient.getParams();
						HttpConnectionParams.setConnectionTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);
						HttpConnectionParams.setSoTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);
						ConnManagerParams.setTimeout(params, TC2CConstant.CheckVersion_HTTP_REQUEST_TIMEOUT_MS);

						HttpResponse response = httpClient.execute(post2);
						String retJSON = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
						if (retJSON != null) {
							Log.d("TC2C_Tag", "verRetJSON= "+retJSON);
							JSONObject jsonObject = new JSONObject(retJSON);
							if(jsonObject.has("serverip")){
								String serverip =jsonObject.getString("serverip");
								Log.d("TC2C_Tag", "ftp serverip= "+serverip);
								if(serverip.length()>0){
									NetPack.getInstance(mActivity).serverUil=serverip;
									SharedPreferences user = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);
									Editor userEdit = user.edit();
									userEdit.putString("serverip",serverip);
									userEdit.commit();
								}
							}
							if(jsonObject.has("url")){
								appDownloadUrl =jsonObject.getString("url");
								Log.d("TC2C_Tag", "ftp url= "+appDownloadUrl);
							}
							if(jsonObject.has("resVer")){
								appResVer =jsonObject.getInt("resVer");
								Log.d("TC2C_Tag", "ftp resVer= "+appResVer);
							}
							if(jsonObject.has("minVer")){
								minVer =jsonObject.getInt("minVer");
								Log.d("TC2C_Tag", "ftp minVer= "+minVer);
							}
							if(jsonObject.has("newVer")){
								newVer =jsonObject.getInt("newVer");
								Log.d("TC2C_Tag", "ftp newVer= "+newVer);
							}
						} else {
							Log.d("TC2C_Tag", "获取应用版本失败");
						}
					} catch (Exception e) {
						Log.d("TC2C_Tag", "获取应用版本失败");
					}
				}
				Log.d("TC2C_Tag", "NetPack.getInstance(mActivity).serverUil="+NetPack.getInstance(mActivity).serverUil);
				// autoLogin runs whether either server answered or not, with the defaults or with
				// whatever values were parsed.
				autoLogin();
			}
		}).start();		
    }

    
    /**
     * The local resource version is the saved "refrushVersion", or resVersionDef when none is
     * saved. It is reset to resVersionDef when Version.txt in zykDownload is missing or empty.
     * Packages version+1 through iVersion are then fetched, and a URL to the bundled or downloaded
     * index.html is passed to WebViewActivity.
     */
    public static void CheckVersion(int iVersion) {
		int version = TC2CConstant.resVersionDef;
		SharedPreferences user = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);
		int versionSave = user.getInt("refrushVersion",0);		
		if(versionSave>0)
			version = versionSave;


        boolean resetVersionFlag = true;        
		// mkdir creates only the last folder, which is enough because getFilesDir already exists.
		String dirName = mActivity.getFilesDir() + "/zykDownload/";
		File f = new File(dirName);
		if (!f.exists()) {
			f.mkdir();
		}
		
		String downLoadVersionSvr = FileTools.readFile(dirName+"Version.txt");
		Log.d("TC2C_Tag", "downLoadVersionSvr = "+downLoadVersionSvr);
		// A null or empty Version.txt is treated as having no downloaded resources, which forces
		// the reset below.
		if (downLoadVersionSvr!=null && downLoadVersionSvr.length()>0)
			resetVersionFlag = false;
		
		if(resetVersionFlag){
			version = TC2CConstant.resVersionDef;
			Editor userEdit = user.edit();
			userEdit.putInt("refrushVersion",TC2CConstant.resVersionDef);
			userEdit.commit();
		}
		// Version.txt is written on every run, so a later launch finds it even when nothing is
		// downloaded.
		FileTools.writeFile(dirName+"Version.txt", String.valueOf(version));   
		Log.d("TC2C_Tag", "versionSave="+version+"version="+iVersion); 
		// download and unpack each missing resource package, starting over (2 s apart, 3 tries at most) until all succeed
		Boolean updateOkFlag;
		int tries = 0;
		do{
			updateOkFlag = true;
			// With version 3 and iVersion 5, this fetches UIHtml5TemplateAndroid4.zip and then
			// 5.zip. After each package unzips, version is saved, so a retry resumes from the last
			// package that succeeded.
			for (int i=version;i<iVersion;i++){
				
				String serverPath = "http://downld.resources.example/";
				String serverName = "UIHtml5TemplateAndroid"+(i + 1)+".zip";
				String serverFullName = serverPath+serverName;
				Log.d("TC2C_Tag", "serverFullName="+serverFullName);	
				String saveFullName = dirName+serverName;		
				String filePath= FileTools.downLoadFile(serverFullName,saveFullName,"");
				// An empty path means the download failed. The pass stops, so no later package is
				// attempted out of order.
				if(filePath.length()>0){
					try{
						FileTools.UnZipFolder(filePath,dirName);
						Log.d("TC2C_Tag", "unZipFileName"+filePath);
					} 
					catch (Exception e) 
					{ 
						e.printStackTrace(); 
						updateOkFlag = false;
					} 
					// The zip is deleted whether or not unzipping succeeded.
					FileTools.deleteFile(filePath);
					if(!updateOkFlag)
						break;
					version++;
					Editor userEdit = user.edit();
					userEdit.putInt("refrushVersion",version);
					userEdit.commit();
					FileTools.writeFile(dirName+"Version.txt", String.valueOf(version));   
					Log.d("TC2C_Tag", "save version to Def:"+version);
				}else{
					Log.d("TC2C_Tag", "downLoad ERROR:"+serverFullName);
					updateOkFlag = false;
					break;
				}
			}
			// Because tries is pre-incremented, there is no sleep after the third failed pass:
			// passes 1 and 2 sleep, and pass 3 exits.
			if(updateOkFlag==false && ++tries < 3)
				delay();
		}while(updateOkFlag==false && tries < 3);
				
		Log.d("TC2C_Tag", "version= "+version+"  TC2CConstant.resVersionDef= "+TC2CConstant.resVersionDef);
		String fileUrl="file:///android_asset/UIHtml5Template/index.html";
		// The downloaded copy is used once version has passed resVersionDef, even if a later
		// package failed.
		if(version>TC2CConstant.resVersionDef){
			fileUrl = "file://" + mActivity.getFilesDir() + "/zykDownload/UIHtml5Template/index.html";
		}
				
		// There is a fixed two-second pause before switching screens, even when nothing was
		// downloaded.
		delay();
		
		Intent intent = new Intent();
		intent.setClass(mActivity, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("WebUrl", fileUrl);
		// Chat extras are forwarded only when whetherJumpChat is true. Missing values default to
		// chatId 0, receiverId 0 and chatType 1.
		if(mActivity.getIntent().getBooleanExtra("whetherJumpChat", false))
		{
			bundle.putBoolean("whetherJumpChat", true);
			bundle.putInt("chatId", mActivity.getIntent().getIntExtra("chatId", 0));
			bundle.putInt("receiverId", mActivity.getIntent().getIntExtra("receiverId", 0));
			bundle.putInt("chatType", mActivity.getIntent().getIntExtra("chatType", 1));
		}
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
		// This closes the progress dialog opened in splashhandler before the activity finishes.
		mActivity.showWaitingDialog("","",false);	
		mActivity.finish();
		
		mActivity.overridePendingTransition(R.anim.slide_in_from_right,
		R.anim.slide_out_to_left);
    }    
    
    
    /**
     * The MobclickAgent and notify-center calls pair with the ones in onResume.
     */
    @Override
    protected void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
      TC2CNotifyCenter.getInstance().notifyCenterOnPause(this);
    }
    
    @Override
    protected void onResume() {
      super.onResume();
      MobclickAgent.onResume(this);
      TC2CNotifyCenter.getInstance().notifyCenterOnResume(this);
    }
    
    
    /**
     * Blocks the calling thread for two seconds and only prints an interruption. It is called from
     * worker threads.
     */
    public static void delay(){		
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * true creates and shows a new indeterminate dialog. false dismisses the most recently created
     * one, so it needs an earlier call with true.
     */
    public void showWaitingDialog(String title,String message,Boolean isOpen) {
    	if(isOpen){
    		mProgressDialog = ProgressDialog.show(this,title,message,true); 
    		mProgressDialog.show();
    	}
    	else{
    		mProgressDialog.dismiss();
    	}
    }    
    
	
/**
 * Closes the waiting dialog and offers a single button that opens appDownloadUrl with ACTION_VIEW.
 * Neither choice leads on to CheckVersion, so the app does not continue past the splash from here.
 */
private void showDialogWithOneButton(String title, String message,
		final int actionType) {
		mActivity.showWaitingDialog("","",false);	
		String dialogButtonYes = (String) getResources().getText(
				R.string.zyk_quitdialog_button_yes);	
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setTitle(title)
				.setPositiveButton(dialogButtonYes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (actionType == mActionType_01) {
									Uri uri = Uri.parse(appDownloadUrl);
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									mActivity.startActivity(it);
									mActivity.overridePendingTransition(
											R.anim.slide_in_from_left,
											R.anim.slide_out_to_right);									
								} else if (actionType == mActionType_02) {
								} else {
								}
							}
						})
				.show();
	}



	/**
	 * The positive button opens appDownloadUrl as in the one-button dialog. The negative button
	 * skips the update by running CheckVersion(appResVer) on a new thread, which leads on to
	 * WebViewActivity.
	 */
	private void showDialogWithBothButton(String title, String message,
			final int actionType) {
		mActivity.showWaitingDialog("","",false);		
		String dialogButtonYes = (String) getResources().getText(
				R.string.zyk_quitdialog_button_yes);
		String dialogButtonNo = (String) getResources().getText(
				R.string.zyk_quitdialog_button_no);
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setTitle(title)
				.setPositiveButton(dialogButtonYes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (actionType == mActionType_01) {
									Uri uri = Uri.parse(appDownloadUrl);
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									mActivity.startActivity(it);
									mActivity.overridePendingTransition(
										R.anim.slide_in_from_left,
										R.anim.slide_out_to_right);
								} else if (actionType == mActionType_02) {
								} else {
								}
							}
						})
				.setNegativeButton(dialogButtonNo,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								new Thread(new Runnable() {
									public void run() {
										CheckVersion(appResVer);
									}
								}).start();
							}
						}).show();
	}
	
    /**
     * Deletes tempImage/1, tempImage/2 and so on, stopping at the first number for which
     * FileTools.deleteFile returns false. With files 1, 2 and 4, file 4 is left in place.
     */
    private void deleteTempFile(){
    	String imgTempPath = mActivity.getFilesDir() +"/tempImage/";
    	int i = 0;
        boolean bDeleteFlag = true;
        do{
        	i++;
        	bDeleteFlag = FileTools.deleteFile(imgTempPath+i);
        }while(bDeleteFlag);
    }
    
	

}
