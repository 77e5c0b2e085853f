/*
 * Serves as the process-wide Android Application. On creation it finds its own process name, and
 * only in the main process, whose name equals the package name, it sets up the chat SDK helper,
 * the Baidu map SDK, a Baidu location client with its listener, a geofence client and auto-login,
 * and reads a channel number from manifest metadata into TC2CConstant.appChannel. lbsStartLocation
 * and lbsStopLocation drive the location client, and each fix reaches MyLocationListener. The
 * listener drops repeats, builds an address text, stores the fix in the NetPack singleton and,
 * when footprint recording is on, hands it to AMLocationLogic. The static instance, lastLocation
 * and lastLocationTime are shared across the app, and the account and contact methods forward to
 * the static hxSDKHelper.
 */
package com.zenvevio.core;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.zenvevio.logic.NetPack;
import com.zenvevio.logic.UserInfo;
import com.zenvevio.thirdplatform.ammap.AMLocationLogic;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Android creates one Application object per process, so onCreate runs once in each process that
 * starts, and only the main one gets the SDK and location setup.
 */
public class TC2CApplication extends Application {
	//application
	public static Context applicationContext;
	/**
	 * Never assigned in this class. When non-null, the listener dismisses it on every non-null
	 * fix, including fixes later dropped as repeats, and it never clears the reference.
	 */
	public ProgressDialog progressDialog;
	
    /**
     * Set in onCreate, so getInstance returns null before that has run.
     */
    private static TC2CApplication instance;
    // login user name
    public final String PREF_USERNAME = "username";
    /**
     * 当前用户nickname
     */
    public static String currentUserNick = "";
    /**
     * Built when the class loads, but onInit is called on it only in the main process. The account
     * and contact methods below all delegate to it.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    //baidu
    public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public GeofenceClient mGeofenceClient;
	/**
	 * Last accepted fix, with its time in ms in lastLocationTime. Both are written together only
	 * when a fix passes the repeat check, so dropped fixes never move the five-minute window.
	 */
	public static BDLocation lastLocation = null;
	static long lastLocationTime = 0L;
	/**
	 * 1000*60*5 = 300000 ms, the window within which an identical position counts as a repeat.
	 */
	private static final int MIN_LOCATION_DELAY_TIME = 1000*60*5;
	
	// 记录轨迹时间间隔
	private int AMLocationRecordIntervalTime = 5000;
	
	public static Boolean isConflict = false;
	
	
    @Override
    public void onCreate() {
    	Log.d(TC2CConfig._SystemLogTag,
				"TC2CApplication onCreate !!!! ");
        super.onCreate();
        // Both statics are set before any setup so that autoLogin and the other calls below
        // receive a usable context.
        applicationContext = this;
        instance = this;
        
        int pid = android.os.Process.myPid();
        // A null result fails the check below and sends control to the else branch, which skips
        // all setup.
        String processAppName = getAppName(pid,this);
        
        Log.e(TC2CConfig._SystemLogTag, "processAppName = " + processAppName);
        Log.e(TC2CConfig._SystemLogTag, "getPackageName = " + getPackageName());

        // 如果app启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process name就不初始化
        
      //环信
        if (processAppName != null && processAppName.equalsIgnoreCase(getPackageName()))
        {
            // 初始化环信SDK
            hxSDKHelper.onInit(applicationContext);
            
			//baidu
	        SDKInitializer.initialize(getApplicationContext());
	        // mLocationClient is created only here, so in any other process it stays null.
	        // lbsStartLocation needs this to have run, and lbsStopLocation checks for null.
	        mLocationClient = new LocationClient(getApplicationContext());
	        mMyLocationListener = new MyLocationListener();
	        mLocationClient.registerLocationListener(mMyLocationListener);	    
	        mGeofenceClient = new GeofenceClient(getApplicationContext());

            UserInfo.getInstance().autoLogin(applicationContext );
			
			try {
				ApplicationInfo appInfo = this.getPackageManager()
				        .getApplicationInfo(getPackageName(),
				        PackageManager.GET_META_DATA);
				// Bundle.getInt returns 0 when the UMENG_CHANNEL key is absent or not an int,
				// which equals the default of TC2CConstant.appChannel.
				int channel = appInfo.metaData.getInt("UMENG_CHANNEL");
				
				TC2CConstant.appChannel = channel;
				Log.e(TC2CConfig._SystemLogTag, "UMENG_CHANNEL=" + channel);
			} catch (PackageManager.NameNotFoundException e) {
				// On NameNotFoundException, appChannel keeps its previous value.
				e.printStackTrace();
			}
            
        } else {
            Log.e(TC2CConfig._SystemLogTag, "enter the service process!");
        }
    }
    
	

	/**
     * check the application process name if process name is not qualified, then
     * we think it is a service process and we will not init SDK
     * 
     * @param pID
     * @return
     */
    private String getAppName(int pID,Context ctx) {
        String processName = null;
        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = ctx.getPackageManager();
       
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    // The returned label is discarded, so this call only checks that the process
                    // name is an installed package. For a secondary process, whose name such as
                    // package:suffix is not a package, it throws. The catch then lets the loop go
                    // on and the method returns null.
                    pm.getApplicationLabel(pm.getApplicationInfo(
                    		info.processName, PackageManager.GET_META_DATA));  
                 
                    processName = info.processName; 
                    return processName;
                }
                    
            } catch (Exception e) {
                // skip processes whose info cannot be read
            }

        }
        // Null when no running process has the given pid or its lookup failed.
        return processName;
    }


    /**
	 *lbs start  locate
	 */
	public void lbsStartLocation(){
		Log.d(TC2CConfig._SystemLogTag,
				"lbsStartLocation OK 111111111");
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Asks for GCJ-02 coordinates, and setIsNeedAddress fills the province, city and district
		// that the listener uses for geoInfo.
		option.setCoorType("gcj02");
		option.setScanSpan(AMLocationRecordIntervalTime);

		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 *lbs stop locate
	 */
	public void lbsStopLocation(){
		if(mLocationClient!=null)
			mLocationClient.stop();
	}
    
	
	 /**
     * baidu location listener
     */
    public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			//close dialog (of location)
			if (progressDialog != null)
				progressDialog.dismiss();
			
			long currentTime = Calendar.getInstance().getTimeInMillis();

			// prevent locate again in short time with same position.
			if (null != lastLocation) {	
				
				Log.d(TC2CConfig._SystemLogTag,
						"gps2m = " +
				gps2m(lastLocation.getLatitude(), 
				lastLocation.getLongitude(), location.getLatitude(),
				location.getLongitude()));
				
				
				// All four conditions must hold to drop a fix. Example: the exact stored
				// coordinates arriving 120000 ms after the last accepted fix give 120000 < 300000
				// and a distance of 0 m, so the fix is dropped. The same coordinates 310000 ms
				// later pass and refresh both statics.
				if (lastLocation.getLatitude() == location.getLatitude()
						&& lastLocation.getLongitude() == location.getLongitude()
						&& currentTime - lastLocationTime < MIN_LOCATION_DELAY_TIME
						&& (gps2m(
								lastLocation.getLatitude(), 
								lastLocation.getLongitude(), 
								location.getLatitude(),
								location.getLongitude())<50)) {
					Log.d(TC2CConfig._SystemLogTag,
							"same location, skip refresh");
					// same address and locate in 5 minutes, do not need
					// refresh
					return;
				}
			}
			
			lastLocation = location;
			lastLocationTime = currentTime;
			
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			Double geoAlt = location.getAltitude();
			long curTimeStamp = System.currentTimeMillis();
			
			String geoInfo = "";
			// Only network fixes with a province get a description, and other fix types leave
			// geoInfo empty. When province and city match ignoring case, the province is left out,
			// giving city then district.
			if(location.getLocType()==BDLocation.TypeNetWorkLocation && location.getProvince()!=null){ 
				//网络定位成功
				if(location.getProvince().equalsIgnoreCase(location.getCity())){
					geoInfo=location.getCity()+" "+ location.getDistrict() ;	
				}else{
				    geoInfo=location.getProvince()+" "+
				location.getCity()+" "+location.getDistrict() ;	
				}
			}
							    
			// Every accepted fix overwrites these public fields on the NetPack singleton, whether
			// or not footprint recording is on.
			NetPack.getInstance()._LBS_CurLat =geoLat;
			NetPack.getInstance()._LBS_CurLng =geoLng;
			NetPack.getInstance()._LBS_CurDes =geoInfo;
			NetPack.getInstance()._LBS_CurTimeStamp =curTimeStamp;
			
			
            Log.d(TC2CConfig._SystemLogTag,
            		"Receiver 纬度:"+geoLat+
            		", 经度:"+geoLng+
            		", 海拔:"+geoAlt+
            		", 信息:"+geoInfo+
            		", 时间戳:"+NetPack.getInstance()._LBS_CurTimeStamp);	
            
            // When recording is on, three steps run in this order: store the fix, send the
            // collected points, then pass the fix, description and timestamp to the callback.
            if(AMLocationLogic.getInstance(applicationContext).getIsFootprintRecords()) {
            	Log.d(TC2CConfig._SystemLogTag,"开始记录GPS定位信息");
            	AMLocationLogic amLogic = AMLocationLogic.getInstance(applicationContext);                
                amLogic.saveUserGPSLocation(location);   
                
                amLogic.sendGPSPointsToSvr(applicationContext);
                
                amLogic.setCurrnetLocationForCallback(location,geoInfo,curTimeStamp);
            }
		}
	}
    
    
	/**
	 * WGS-84 equatorial radius in metres, used for every gps2m distance.
	 */
	private final double EARTH_RADIUS = 6378137.0;

	/**
	 * @param
	 * 	lat_a 点a纬度；
	 * 	lng_a 点a经度；
	 *  lat_b 点b纬度；
	 *  lng_b 点b经度；
	 * @return 点a与点b之间的距离m
	 */
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		// Haversine great-circle distance, where a is the latitude difference and b the longitude
		// difference in radians. Example: two points 0.001 degrees apart in latitude on one
		// meridian give a = 1.7453e-5 rad, and multiplied by the radius about 111.3195 m.
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
				Math.cos(radLat1) * Math.cos(radLat2)
					* Math.pow(Math.sin(b / 2), 2)));	
		s = s * EARTH_RADIUS;
		// Math.round gives a long, and dividing by 10000.0 keeps four decimals, so 111.31949
		// becomes 111.3195.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
	
    
    
	public static TC2CApplication getInstance() {
        return instance;
    }

    /**
     * 获取内存中好友user list
     *
     * @return
     */
    public Map<String, User> getContactList() {
        // These accessors hold no state of their own and read and write through hxSDKHelper.
        return hxSDKHelper.getContactList();
    }

    /**
     * 设置好友user list到内存中
     *
     * @param contactList
     */
    public void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    /**
     * 获取当前登陆用户名
     *
     * @return
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    /**
     * 设置密码
     *
     * @param pwd
     */
    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 退出登录
     */
    public void logout(final EMCallBack emCallBack) {
        hxSDKHelper.logout(emCallBack);
    }

}
