/*
 * An Android activity that shows a Baidu map in one of two modes, chosen by the "mapType" intent
 * extra. Mode 0 builds a full-screen layout in code, with buttons for location tracking, team
 * member markers, the user's own track, member selection and going back. Other values load a
 * layout that either shows a given point or follows the current location so it can be sent back as
 * a result. Location fixes arrive through amLocationLogicCallback once the activity registers with
 * AMLocationLogic. Drawing requests enter through drawMapItemWithData or drawMapItemWithCache and
 * are posted to MyHandler, which dispatches to drawMapPath, drawMarkers or showMultiChoiceItems
 * through the static mActivity set in onCreate.
 */
package com.zenvevio.thirdplatform.ammap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.zenvevio.core.TC2CApplication;
import com.zenvevio.logic.FileTools;
import com.zenvevio.logic.NoDoubleClickListener;
import com.zenvevio.logic.UserInfo;
import com.zenvevio.thirdplatform.jpush.TC2CNotifyCenter;
import com.zenvevio.ziyoke01.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AMMapActivity extends AMLocationBaseActivity implements AMLocationLogic.AMLocationLogicInterface {
	/**
	 * Static, read from the intent in onCreate. 0 selects the tracking screen built by
	 * createViewControl, and amLocationLogicCallback treats 1 as the send-location page.
	 */
	public static int mapType;
    /**
     * Set to the newest instance in onCreate; the handler, the click listeners and the receiver
     * reach the activity through this field rather than through their own references.
     */
    private static AMMapActivity mActivity=null;
    /**
     * True only between onResume and onPause.
     */
    public static boolean isForeground = false;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Assigned only in the non-zero mapType branch of onCreate.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;
    
    private BaiduSDKReceiver mBaiduReceiver;
    /**
     * Head image size in pixels (30 scaled-density units), set in createViewControl and passed to
     * FileTools.getHeadFile for marker and path heads.
     */
    private int heardWidth=0;
    /**
     * 42 scaled-density units; negated and used as the InfoWindow y offset so the popup sits above
     * the marker icon.
     */
    private int offsetY=0;
    /**
     * From the "travelId" extra; sent with the member-location and path queries.
     */
    private int mTravelId=0;
    private String mSysVersion="";
    /**
     * Tracking toggle state. It starts from AMLocationLogic's footprint setting and decides
     * whether onDestroy and showMapWithLocationClient stop or start location updates.
     */
    private boolean isSharedLocation=false;
    /**
     * Member display switch; the UI-thread step in drawMarkers draws a marker only while this is
     * true, so results that arrive after it is turned off are dropped.
     */
    private boolean isSearchMember=false;
    /**
     * When true, member data coming back through the handler opens the selection dialog instead of
     * drawing markers.
     */
    private boolean isMemberList=false;
    private boolean isShowPath = false;
    /**
     * Checked state of the member dialog entries, indexed by list position and kept between
     * openings; it stays null until the dialog's positive or neutral button is pressed.
     */
    private boolean[] memArr = null; 
    /**
     * List view of the most recently built member dialog; the positive button reads its checked
     * positions.
     */
    private ListView lv;
    
    /**
     * Message codes for MyHandler: one carries JSON data in its bundle, the other tells it to read
     * cached GPS data.
     */
    private static final int _AMMsgHandle_DrawMapItemWithData = 0x02BD;
    private static final int _AMMsgHandle_DrawMapItemWithCache = 0x02BE;
    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main thread, where the map calls it makes are allowed.
     */
    private MyHandler mHandler = new MyHandler(this);
	/**
	 * Turns queued draw requests into drawing calls; it acts on the static mActivity, not on the
	 * weakly held activity.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<Activity> myActivity;
		public MyHandler(Activity activity) {
			this.myActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
            // The bundle carries the JSON array as text under "_UserInfo" and the item kind under
            // "_ItemType", as written by drawMapItemWithData.
            if(msg.what == _AMMsgHandle_DrawMapItemWithData)
            {
                String jsonStr = msg.getData().getString("_UserInfo");
                String itemType = msg.getData().getString("_ItemType");
                JSONArray jary;
				try {
					jary = new JSONArray(jsonStr);
					// The type string is compared without regard to case against the path type;
					// any other value is treated as member locations.
					if(itemType.equalsIgnoreCase(mActivity.amMapItemType_Path))
	                	mActivity.drawMapPath(jary);
	                else
	                {
	                	// isMemberList is set by the member-list button and cleared by the member
	                	// button, so the same member query feeds either the dialog or the markers.
	                	if(mActivity.isMemberList)
	                		mActivity.showMultiChoiceItems(jary);
	                	else
	                		mActivity.drawMarkers(jary);
	                }
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            else if(msg.what == _AMMsgHandle_DrawMapItemWithCache)
            {
            	// The cache variant carries only the item type; the data is read again from
            	// AMLocationLogic's store.
            	String itemType = msg.getData().getString("_ItemType");
            	if(itemType.equalsIgnoreCase(mActivity.amMapItemType_Path))
            		mActivity.drawMapPathByCache();
            	else
            		mActivity.drawMarkersByCache();
            }
		}
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView call in either branch below, or the window feature
        // request throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        mActivity=this;
        mapType = getIntent().getIntExtra("mapType", 0);
        mTravelId = getIntent().getIntExtra("travelId", 0);
        mSysVersion = getIntent().getStringExtra("sysVersion");
        // Initial tracking state comes from the persisted footprint setting, so the GPS button
        // shows the right on/off image.
        this.isSharedLocation = AMLocationLogic.getInstance(this).getIsFootprintRecords();
        if(mapType == 0)
        {
        	createViewControl(savedInstanceState,this.isSharedLocation);
        	init();
        }
        else
        {
        	// Non-zero mapType uses the XML layout with the send button, for showing or picking a
        	// single location.
        	setContentView(R.layout.activity_baidumap);

        	mMapView = (MapView) findViewById(R.id.bmapView);
        	// sendButton is assigned only here; showMap and the mapType 1 path of
        	// amLocationLogicCallback depend on it being non-null.
        	sendButton = (Button)findViewById(R.id.btn_location_send);
        	Intent intent = getIntent();
        	// The default 0 marks "no point supplied". A caller passing a real latitude of exactly
        	// 0 would also take the locate-me branch.
        	double latitude = intent.getDoubleExtra("latitude", 0);
        	mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        	mBaiduMap = mMapView.getMap();
        	MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        	mBaiduMap.setMapStatus(msu);
        	initMapView();
        	// With no supplied point, the my-location layer is enabled and a fix is requested.
        	// Otherwise the given coordinates and address are shown.
        	if (latitude == 0) {
        		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
        				mCurrentMode, true, null));
        		showMapWithLocationClient();
        	} else {
        		double longtitude = intent.getDoubleExtra("longitude", 0);
        		String address = intent.getStringExtra("address");
        		showMap(latitude, longtitude, address);
        	}
        }
        
        // Resets the shared last location. sendLocation reads it later, so it must be set again by
        // the location logic before the user sends.
        TC2CApplication.lastLocation  = null;
        //注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// Only these two actions reach BaiduSDKReceiver; the receiver is unregistered in
		// onDestroy.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mBaiduReceiver = new BaiduSDKReceiver();
		registerReceiver(mBaiduReceiver, iFilter);
        // After this call, location fixes from AMLocationLogic are delivered to
        // amLocationLogicCallback on this instance.
        AMLocationLogic.getInstance(this).setAMLocationLogicInterface(this);

    }
    
    /**
     * Shows a long toast centred on screen, built on the application context so it does not depend
     * on the window.
     */
    private void showToast(String msg)
    {
    	Toast toast =Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }

    /**
     * Builds the tracking screen in code. It lays the map view full size and places three bottom
     * buttons at 30%, 50% and 70% of screen width and 80% of its height, plus a back button, a
     * member-list button and two info labels. Sizes come from scaledDensity, so buttons scale with
     * the font scale setting.
     */
    private void createViewControl(Bundle savedInstanceState, boolean isFootprintRecords)
    {
        RelativeLayout layout       = new RelativeLayout(this);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth  = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // At scaledDensity 2 this is 116 px, the back button is 70 px, the version label 100 px,
        // heads 60 px and the popup offset 84 px.
        int imageWidth = (int) (58 * dm.scaledDensity);
        int imageBackWidth = (int) (35 * dm.scaledDensity);
        int twVersionWidth = (int) (50 * dm.scaledDensity);
        heardWidth = (int) (30 * dm.scaledDensity);
        offsetY = (int) (42 * dm.scaledDensity);
        Log.d("TC2C_Tag", new StringBuilder("ImageWidth:")
        .append(imageWidth)
        .append(", ImageBackWidth:")
        .append(imageBackWidth).toString());
        
        mMapView = new MapView(this,  new BaiduMapOptions());
        mBaiduMap = mMapView.getMap();
        layout.addView(mMapView);
        
        Button btnCell = new Button(this);
        btnCell.setText("定位");
		if(isFootprintRecords == true)
        	btnCell.setBackgroundResource(R.drawable.trip_bottombar_lbs_gps_on);
		else
			btnCell.setBackgroundResource(R.drawable.trip_bottombar_lbs_gps_off);
        RelativeLayout.LayoutParams btParams1 = new RelativeLayout.LayoutParams(imageWidth, imageWidth);

        // Centres the button at 30% of the width. On a 1080 px screen with a 116 px button: 324 -
        // 58 = 266 px.
        btParams1.leftMargin = (int) (screenWidth * 0.3 - imageWidth * 0.5);
        btParams1.topMargin  = (int) (screenHeight * 0.8);
        layout.addView(btnCell, btParams1); 
        
        btnCell.setOnClickListener(new NoDoubleClickListener() {  
            @Override  
            public void onNoDoubleClick(View v) {  
                // Toggles tracking. Turning it on starts location updates and the my-location
                // layer, and turning it off stops both; the button image follows the state.
                if(AMMapActivity.mActivity.isSharedLocation == false)
                {
                	Log.d("TC2C_Tag", "定位跟踪开启");
                	AMMapActivity.mActivity.isSharedLocation = true;
                	((Button) v).setBackgroundResource(R.drawable.trip_bottombar_lbs_gps_on);
                	// lbsStartLocation and lbsStopLocation come from AMLocationLogicBaseActivity's
                	// parent chain; their fixes come back through amLocationLogicCallback.
                	AMMapActivity.mActivity.lbsStartLocation(true);
                	AMMapActivity.this.mBaiduMap.setMyLocationEnabled(true);
                	AMMapActivity.mActivity.showToast("开启地图定位跟踪模式");
                	
                }
                else
                {
                	Log.d("TC2C_Tag", "定位跟踪关闭");
                	AMMapActivity.mActivity.isSharedLocation = false;
                	((Button) v).setBackgroundResource(R.drawable.trip_bottombar_lbs_gps_off);
                	AMMapActivity.mActivity.lbsStopLocation();
                	AMMapActivity.this.mBaiduMap.setMyLocationEnabled(false);
                	AMMapActivity.mActivity.showToast("关闭地图定位跟踪模式");
                	
                }
            }  
        });
    	
        // Member button: toggles display of team member positions for mTravelId.
        btnSearchMember = new Button(this);
        btnSearchMember.setText("队员");
		btnSearchMember.setBackgroundResource(R.drawable.trip_bottombar_lbs_radar_off);
    	RelativeLayout.LayoutParams btParams2 = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
    	
    	btParams2.leftMargin = (int) (screenWidth * 0.5 - imageWidth * 0.5);
    	btParams2.topMargin  = (int) (screenHeight * 0.8);
        layout.addView(btnSearchMember, btParams2);

        btnSearchMember.setOnClickListener(new NoDoubleClickListener() {  			
            @Override  
            public void onNoDoubleClick(View v) { 
            	// Cleared first so the member query started here draws markers rather than opening
            	// the selection dialog.
            	AMMapActivity.mActivity.isMemberList = false;
            	//查询队员列表
                if(AMMapActivity.mActivity.isSearchMember == false)
                {
                	AMMapActivity.mActivity.btnMemberList.setVisibility(View.VISIBLE);
                	AMMapActivity.mActivity.clearMapPath();
                	Log.d("TC2C_Tag", "查询队员开启");
                	AMMapActivity.mActivity.isSearchMember = true;
                	((Button) v).setBackgroundResource(R.drawable.trip_bottombar_lbs_radar_on);
                	AMMapActivity.mActivity.lbs_GetMemberLocation_03(mTravelId);
                	AMMapActivity.mActivity.showToast("开启队员位置展示");
                 
                }
                else
                {
                	Log.d("TC2C_Tag", "查询队员关闭");
                	AMMapActivity.mActivity.btnMemberList.setVisibility(View.INVISIBLE);
                	AMMapActivity.mActivity.isSearchMember = false;
                	((Button) v).setBackgroundResource(R.drawable.trip_bottombar_lbs_radar_off);
                	btnShowPath.setBackgroundResource(R.drawable.trip_bottombar_lbs_track_off);
                	AMMapActivity.mActivity.clearMapPath();
                	AMMapActivity.mActivity.showToast("关闭队员位置展示");
                	
                }
                // Both branches leave path mode off, because clearMapPath removes any drawn track
                // along with everything else.
                AMMapActivity.mActivity.isShowPath = false;
                btnShowPath.setBackgroundResource(R.drawable.trip_bottombar_lbs_track_off);
            }  
        });
        
        //------ Show path
        
        btnShowPath = new Button(this);
        // Path button: toggles drawing of the user's own track for mTravelId.
        btnShowPath.setText("轨迹");
		btnShowPath.setBackgroundResource(R.drawable.trip_bottombar_lbs_track_off);
    	RelativeLayout.LayoutParams btParams3 = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
    	
    	btParams3.leftMargin = (int) (screenWidth * 0.7 - imageWidth * 0.5);
    	btParams3.topMargin  = (int) (screenHeight * 0.8);
        layout.addView(btnShowPath, btParams3);

        btnShowPath.setOnClickListener(new NoDoubleClickListener() {  			
            @Override  
            public void onNoDoubleClick(View v) { 
            	if(AMMapActivity.mActivity.isShowPath == false)
                {
                	// 显示路径
                	AMMapActivity.mActivity.clearMapPath();
                	Log.d("TC2C_Tag", "显示路径开启");
                	AMMapActivity.mActivity.isShowPath = true;
                	((Button) v).setBackgroundResource(R.drawable.trip_bottombar_lbs_track_on);
                	// The track arrives later through drawMapItemWithData with the path item type
                	// and is drawn by drawMapPath.
                	AMMapActivity.mActivity.lbs_GetMyPathPoints_02(mTravelId);
                	AMMapActivity.mActivity.showToast("开启移动轨迹展示");
                	
                }
                else
                {
                	Log.d("TC2C_Tag", "显示路径关闭");
                	AMMapActivity.mActivity.isShowPath = false;
                	((Button) v).setBackgroundResource(R.drawable.trip_bottombar_lbs_track_off);
                	AMMapActivity.mActivity.clearMapPath();
                	AMMapActivity.mActivity.showToast("关闭移动轨迹展示");
                }
            	
            	// Showing or hiding the path always turns member mode off. Member results still in
            	// flight are therefore not drawn, since drawMarkers checks isSearchMember.
            	AMMapActivity.mActivity.btnMemberList.setVisibility(View.INVISIBLE);
            	AMMapActivity.mActivity.isSearchMember = false;
            	btnSearchMember.setBackgroundResource(R.drawable.trip_bottombar_lbs_radar_off);
            }  
        });
        
        Button btnBack = new Button(this);
        btnBack.setText("返回");
        btnBack.setBackgroundResource(R.drawable.lbs_back);
    	RelativeLayout.LayoutParams btParams4 = new RelativeLayout.LayoutParams(imageBackWidth, imageBackWidth);
    	
    	// The half-width terms cancel, so the left margin is a fixed 20 px. The top margin is half
    	// the width plus 20, e.g. 35 + 20 = 55 px when the button is 70 px.
    	btParams4.leftMargin = (int) (imageBackWidth * 0.5 + 20 - imageBackWidth * 0.5);
    	btParams4.topMargin  = (int) (imageBackWidth * 0.5 + 20);
    	
        layout.addView(btnBack, btParams4);
        btnBack.setOnClickListener(new NoDoubleClickListener() {  
            @Override  
            public void onNoDoubleClick(View v) {  
                Log.d("TC2C_Tag", "退出地图系统");
                // Closes the map with a slide-out animation; onDestroy then releases the map and
                // the receiver.
                AMMapActivity.this.finish();
                AMMapActivity.this.overridePendingTransition(R.anim.slide_in_from_left,  
                		R.anim.slide_out_to_right); 
            }  
        });
        
        //---- memberlist
        
        btnMemberList = new Button(this);
        // Member-list button, hidden until member mode is turned on.
        btnMemberList.setText("成员");
        btnMemberList.setBackgroundResource(R.drawable.trip_bottombar_lbs_mates);
    	RelativeLayout.LayoutParams btParams5 = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
    	
    	btParams5.leftMargin = (int) (screenWidth * 0.9 - imageWidth * 0.5);
    	btParams5.topMargin  = (int) (imageBackWidth * 0.5 + 20);
    	
        layout.addView(btnMemberList, btParams5);
        btnMemberList.setVisibility(View.INVISIBLE);
        // Sets isMemberList before the query so that the handler routes the returned members to
        // showMultiChoiceItems.
        btnMemberList.setOnClickListener(new NoDoubleClickListener() {  
            @Override  
            public void onNoDoubleClick(View v) {  
                Log.d("TC2C_Tag", "查看成员列表");
                AMMapActivity.mActivity.isMemberList = true;
                AMMapActivity.mActivity.lbs_GetMemberLocation_03(mTravelId);
            }  
        });

        //---- version textview 版本显示
        TextView twVersion = new TextView(this);
        // Shows "V:" plus the sysVersion extra, or "01b" when the extra is absent or empty.
        twVersion.setText(new StringBuilder("V:")
        	.append((mSysVersion == null || mSysVersion.equalsIgnoreCase(""))?
        			"01b":mSysVersion)
        	.toString());
        twVersion.setTextSize(9);
        twVersion.setTextColor(Color.GRAY);
        // Fixed 40 px high and right-aligned, since its left margin is the screen width minus its
        // width.
        RelativeLayout.LayoutParams twParams = new RelativeLayout.LayoutParams(twVersionWidth, 40);
        twParams.leftMargin = screenWidth - twVersionWidth;
        twParams.topMargin = 10;
        layout.addView(twVersion, twParams);
        
        //---- 数据时间显示
        long curUpdateTime = AMLocationLogic.getInstance(this).getUserGPSUpdateTime();
        String dataVer = "";
    	// The time label is filled only when a positive update time is stored; otherwise it stays
    	// empty.
    	if(curUpdateTime > 0)
    	{
    		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		dataVer = new StringBuilder("GPS更新时间:")
            .append(sf.format(curUpdateTime))
            .toString();
    	}
        TextView twDataVersion = new TextView(this);
        twDataVersion.setText(dataVer);
        twDataVersion.setTextSize(8);
        twDataVersion.setTextColor(Color.GRAY);
        // Fixed 360 x 40 px at the top-left, independent of density.
        RelativeLayout.LayoutParams twDataParams = new RelativeLayout.LayoutParams(360, 40);
        twDataParams.leftMargin = 10;
        twDataParams.topMargin = 10;
        layout.addView(twDataVersion, twDataParams);
        setContentView(layout);
        
        Log.d("TC2C_Tag", new StringBuilder("GPS UpdateTime :")
        	.append(dataVer)
        	.append(" ")
        	.append(AMLocationLogic.getInstance(this).getUserGPSUpdateTime()).toString());
    }
	    
    private void init() {
    	// Only mode 0 calls this; it sets the normal (non-satellite) map style.
    	mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    //mapview 的生命周期与onpause，onresume，ondestroy保持同步。
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时must调用mMapView. onResume ()
        mMapView.onResume();
        // The map view's onResume, onPause and onDestroy must follow the activity's own lifecycle
        // callbacks, as the map SDK requires.
        isForeground = true;
        
        // Clears pending push notifications whenever the map comes to the front.
        TC2CNotifyCenter.getInstance().removeAllRemoteNotify(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时must调用mMapView. onPause ()
        
        mMapView.onPause();
        isForeground = false;
    }
    
    @Override
    protected void onDestroy() {
        // Location updates stop only when tracking is off; with tracking on they keep running
        // after this screen is gone.
        super.onDestroy();
        //在activity执行onDestroy时must调用mMapView.onDestroy()
    	if(this.isSharedLocation == false)
    		mActivity.lbsStopLocation();
    	
        unregisterReceiver(mBaiduReceiver);
        mBaiduMap.setMyLocationEnabled(false);
        // The map view is destroyed last, after the location layer is switched off.
        mMapView.onDestroy();

    }

    /**
     * Draws one person on the map. It composites a round head image onto a pin, adds a text label
     * and a marker that carries person data in a bundle, and re-installs the map-wide marker click
     * listener. It then pans the map to the point, so after a batch the last drawn person is in
     * view.
     */
    private void drawMarker(Double lat,Double lng,long time,String title,Boolean isLeader,String userId,String Gender,String info,String imgPath)
    {		
    	
    		LatLng point = new LatLng(lat, lng);

			BitmapDescriptor bitmap;
			// An empty path gives the generic pin icon with no head composite.
			if(imgPath.equalsIgnoreCase(""))
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			else
			{
				Bitmap bm=BitmapFactory.decodeFile(imgPath);
				Bitmap bm1;
				// A file that cannot be decoded, or decodes to zero size, is deleted and the
				// bundled default head is used instead.
				if(bm == null || bm.getHeight() == 0 || bm.getWidth() == 0)
				{
					FileTools.deleteFile(imgPath);
					
					bm1 = getRoundedCornerBitmap
						(BitmapFactory.decodeResource(getResources(), R.drawable.head_60x60px));
				}
				else
					bm1 = getRoundedCornerBitmap(bm);
				Bitmap bm2;
				// The pin background is chosen by role first and then by gender: leader, then "F",
				// then any other value.
				if(isLeader)
					bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.location_leader).copy(Bitmap.Config.ARGB_8888, true);
				else
				{
					if(Gender.equals("F"))
						bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.location_f).copy(Bitmap.Config.ARGB_8888, true);
					else
						bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.location).copy(Bitmap.Config.ARGB_8888, true);
				}
				// Drawing goes onto a copy of the mutable pin, so the decoded pin bitmap is left
				// unchanged.
				Bitmap newBitmap = Bitmap.createBitmap(bm2);
				Canvas canvas = new Canvas(newBitmap);
				Paint paint = new Paint();
				int w1 = bm1.getWidth();
				int h1 = bm1.getHeight();
				
				int w2 = bm2.getWidth();
				int h2 = bm2.getHeight();
				
				//42/128
				h1 = (int) ((float)h2/128.0f * 42.0f) - (h1/2);
				paint.setColor(Color.GRAY);
				// With alpha 0 this rectangle leaves the pin pixels unchanged.
				paint.setAlpha(0);
				canvas.drawRect(0, 0, w2, h2, paint);
				
				paint = new Paint();  
				canvas.drawBitmap(bm1, Math.abs(w2-w1)/2, h1, paint);
				canvas.save(Canvas.ALL_SAVE_FLAG);  
		        canvas.restore();
				bitmap = BitmapDescriptorFactory.fromBitmap(newBitmap);
			}
			
			//--- 绘制当前用户名称
		
			OverlayOptions ooText = new TextOptions()
		    .bgColor(0xAAFFFF00)
		    .fontSize(24)
		    .fontColor(0xFFFF00FF)
		    .text("\n" + title)
		    .position(point);

			//在地图上添加文字

			mBaiduMap.addOverlay(ooText);
			// The extra-info bundle is what the click listener below reads, so every marker drawn
			// here must carry nickname, time, isLeader and userId.
			Bundle bundle = new Bundle();  
			bundle.putSerializable("nickname", title);  
			
			// Age in whole seconds, bucketed into labels. Under 300 s, or a future time, gives the
			// first label. 300–899 s gives the 5-minute label, then 900–3599, 3600–10799,
			// 10800–21599 and 21600–86399. Anything older gives the one-day label. For example, 10
			// minutes ago is 600 s, which falls into the 5-minute bucket.
			Long differenceTime = (System.currentTimeMillis()/1000 - time/1000);
			String time_str = "";
			if(differenceTime < 300)
				time_str = "不久之前";
			else if(differenceTime < 60 * 15 && differenceTime > 60 * 5 -1)
				time_str = "5分钟之前";
			else if(differenceTime < 60 * 60 && differenceTime > 60 * 15 -1)
				time_str = "15分钟之前";
			else if(differenceTime < 3600 * 3 && differenceTime > 3600 -1)
				time_str = "1小时前";
			else if(differenceTime < 3600 * 6 && differenceTime > 3600 * 3 -1)
				time_str = "3小时前";
			else if(differenceTime < 3600 * 24 && differenceTime > 3600 * 6 -1)
				time_str = "6小时前";
			else 
				time_str = "一天前";
			bundle.putSerializable("time", time_str);     
			bundle.putSerializable("isLeader", isLeader);  
			bundle.putSerializable("userId", userId);  
			bundle.putSerializable("gender", Gender);
			//--- 绘制图片标记
			OverlayOptions ooHead = new MarkerOptions().position(point).icon(bitmap).extraInfo(bundle).title(title);
			// Each call adds a new marker; earlier markers stay until clearMapPath.
			mBaiduMap.addOverlay(ooHead);
			
			// The map has one marker click listener, replaced on every drawMarker call. It handles
			// any marker purely through that marker's extra info.
			mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {  
				@Override  
				public boolean onMarkerClick(final Marker marker) {  
					String n_h_str = "";
					TextView location = new TextView(getApplicationContext());  
					location.setBackgroundResource(R.drawable.location_tips);  
					location.setPadding(30, 20, 30, 100);  
					
					location.setGravity(Gravity.CENTER);
					// The label gets a leader suffix, a "self" suffix when userId matches the
					// logged-in user, or no suffix, followed by the update-time text.
					if((Boolean)marker.getExtraInfo().get("isLeader"))
					{ 
						n_h_str = marker.getExtraInfo().get("nickname") + "(达人)\n更新时间:"+marker.getExtraInfo().get("time");
						
					}
					else
					{
						if(marker.getExtraInfo().get("userId").equals(UserInfo.getInstance().userID))
						    n_h_str = marker.getExtraInfo().get("nickname") + "(自己)\n更新时间:"+marker.getExtraInfo().get("time");
						else
							n_h_str = marker.getExtraInfo().get("nickname") + "\n更新时间:"+marker.getExtraInfo().get("time");
					}
					location.setText(n_h_str);
					// The TextView is never attached to a window, so it is measured with no size
					// limit and laid out by hand before its drawing cache can be turned into a
					// bitmap.
					location .setDrawingCacheEnabled(true); 
					location .measure(MeasureSpec.makeMeasureSpec(0,  
					                 MeasureSpec.UNSPECIFIED),  
					         MeasureSpec.makeMeasureSpec(0,  
					                 MeasureSpec.UNSPECIFIED));  
					location .layout(0, 0, location .getMeasuredWidth(),  
					        location .getMeasuredHeight());  
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(location  
					        .getDrawingCache());  
					
					// The InfoWindow is raised offsetY pixels above the marker position; tapping
					// it hides it.
					LatLng ll = marker.getPosition();  
					
					// 为弹出的InfoWindow添加点击事件  
					InfoWindow mInfoWindow = new InfoWindow(bitmap, ll, offsetY* -1,  
							new InfoWindow.OnInfoWindowClickListener() {  
			
							@Override  
							public void onInfoWindowClick() {  
								mBaiduMap.hideInfoWindow();  
							}  
					});  
					
					// 显示InfoWindow  
					mBaiduMap.showInfoWindow(mInfoWindow); 
					// Returning true marks the click as handled.
					return true;
				}  
			});
		

			
			mActivity.amMapStatusUpdate(lat, lng);
    }
    
    
    
    /**
     * Draws member markers from stored data: the GPS array that AMLocationLogic holds for the
     * current user ID and its last update time.
     */
    private void drawMarkersByCache()
    {
    	String userID = AMLocationLogic.getInstance(this).getUserID();
    	long updateTime =  AMLocationLogic.getInstance(mActivity).getUserGPSUpdateTime();
    	JSONArray locationAry = AMLocationLogic.getInstance(this).getUserGPSInfoWithUID(userID, updateTime);
    	
		drawMarkers(locationAry);
    }
    
    /**
     * Parses the member array on a worker thread, because head images are resolved there through
     * FileTools.getHeadFile. It then posts each drawMarker call to the UI thread. Entries with
     * latitude <= 0 are skipped, and coordinates are converted from COMMON to the map's own system
     * before drawing.
     */
    private void drawMarkers(JSONArray locationAry)
    {
    	Log.d("TC2C_Tag", "GPS drawMarkers : " + locationAry);
    	Log.d("TC2C_Tag", "--------------------------------------");
    	new Thread(new Runnable() {

    	    public void run() {
  	
    	    	try
    	    	{
    	    		for(int i=0;i<locationAry.length();i++)
    	    		{
    	    			JSONObject jsonObj = locationAry.getJSONObject(i);
    	    			Double geoLat = jsonObj.getDouble("latitude");
    	    			Double geoLng = jsonObj.getDouble("longitude");

    	    			if (geoLat <= 0) {
    	    				Log.d("TC2C_Tag", "sulei  latitude is -1 geoLat="
    	    						+ geoLat);
    	    			} else {
    	    				Log.d("TC2C_Tag", "sulei  latitude is not -1 geoLat="
    	    						+ geoLat);
    	    				// Each point is converted separately from the COMMON coordinate type
    	    				// before it is placed on the map.
    	    				CoordinateConverter converter = new CoordinateConverter();
    	    				converter.from(CoordType.COMMON);
    	    				converter.coord(new LatLng(geoLat, geoLng));
    	    				LatLng desLatLng = converter.convert();
    	    				int geoUserID = jsonObj.getJSONObject("user").getInt("id");
    	    				String geoNickName = jsonObj.getJSONObject("user").getString("nickName");
    	    				String gender = jsonObj.getJSONObject("user").getString("gender");
    	    				long    geoTime = jsonObj.getLong("time");
    	    				boolean geoisLeader = jsonObj.getBoolean("isLeader");
    	    				String geoHeadPath = jsonObj.getJSONObject("user").getString("headPortrait");
    	    				String headPath = FileTools.getHeadFile(geoHeadPath,
    	    						heardWidth, geoUserID, mActivity);
    	    				// Map overlays are added on the UI thread; isSearchMember is checked
    	    				// at run time, not at parse time.
    	    				runOnUiThread(new Runnable() {
    	    					public void run() {
    	    						// 队员位置展示已关闭则不再画点
    	    						if (isSearchMember)
    	    							drawMarker(desLatLng.latitude, desLatLng.longitude,
    	    									geoTime, geoNickName, geoisLeader,
    	    									Integer.toString(geoUserID),gender, "",
    	    									headPath);
    	    					}
    	    				});
    	    			}
    	    		}
    	    		
    	    	}
    	    	catch(JSONException e)
    	    	{
    	    		e.printStackTrace();
    	    	}
    	    	
    	    }
    	}).start();
	
    }
    
    /**
     * Same cache lookup as drawMarkersByCache, but the result is drawn as a track.
     */
    private void drawMapPathByCache()
    {
    	String userID = AMLocationLogic.getInstance(this).getUserID();
    	long updateTime =  AMLocationLogic.getInstance(mActivity).getUserGPSUpdateTime();
    	JSONArray locationAry = AMLocationLogic.getInstance(this).getUserGPSInfoWithUID(userID, updateTime);
    	
		drawMapPath(locationAry);
    }
    /**
     * Draws the user's own track on a worker thread. Each entry is an array with longitude at
     * index 0, latitude at index 1 and time at index 3. The first entry gets a marker labelled
     * "(终点)" (end) and the last one "(起点)" (start), and all points are joined by a 10 px red
     * polyline.
     */
    private void drawMapPath(JSONArray locationAry)
    {
    	Log.d("TC2C_Tag", "GPS drawMapPath : " + locationAry);
    	new Thread(new Runnable() {

    	    public void run() {
    	    	
    	    	try
    	    	{
    	    		// Name, gender and head come from the logged-in user's stored profile, not
    	    		// from the track data.
    	    		int geoUserID = UserInfo.getInstance().userBaseInfoObj.getJSONObject("user").getInt("id");
    				String geoNickName = UserInfo.getInstance().userBaseInfoObj.getJSONObject("user").getString("nickName");
    				String gender = UserInfo.getInstance().userBaseInfoObj.getJSONObject("user").getString("gender");
    				String geoHeadPath = UserInfo.getInstance().userBaseInfoObj.getJSONObject("user").getString("headPortrait");
    				String headPath = FileTools.getHeadFile(geoHeadPath,
    						heardWidth, geoUserID, mActivity);
    	    		List<LatLng> points = new ArrayList<LatLng>();
    	    		for(int i=0;i<locationAry.length();i++)
    	    		{
    	    			JSONArray jary = locationAry.getJSONArray(i);
    	    			Double geoLat = jary.getDouble(1);
    	    			Double geoLng = jary.getDouble(0);
    					
    					CoordinateConverter converter = new CoordinateConverter();
    					converter.from(CoordType.COMMON);
    					converter.coord(new LatLng(geoLat, geoLng));
    					LatLng desLatLng = converter.convert();
    					
    					points.add(new LatLng(desLatLng.latitude, desLatLng.longitude));
    					
    					Log.d("TC2C_Tag", "DrawPath Lat:"+geoLat+", Lng:"+geoLng);
    					// With a single entry only this branch runs, so one end marker is drawn
    					// and the polyline has one point.
    					if(i==0)
    					{
    						long geoTime = jary.getLong(3);
        	    			drawMarker(desLatLng.latitude, desLatLng.longitude,
        	    					geoTime, geoNickName + "(终点)", false, UserInfo.getInstance().userID,gender, "",headPath);
    					}
    					else if(i==locationAry.length()-1)
    					{
    						long geoTime = jary.getLong(3);
    						drawMarker(desLatLng.latitude, desLatLng.longitude,
        	    					geoTime, geoNickName + "(起点)", false, UserInfo.getInstance().userID,gender, "",headPath);
    					}
    	    		}
    	    		// An empty array adds no polyline and no markers.
    	    		if(locationAry.length() > 0)
    	    		{

    	    			OverlayOptions ooPolyline = new PolylineOptions().width(10)
    	    					.color(0xAAFF0000).points(points);
    	    			mBaiduMap.addOverlay(ooPolyline);
    	    		}
    	    		
    	    	}
    	    	catch(JSONException e)
    	    	{
    	    		e.printStackTrace();
    	    	}
    	    	
    	    }
    	}).start();
	
    }
    
    /**
     * Removes every overlay: markers, labels and polylines alike.
     */
    private void clearMapPath()
    {
    	mBaiduMap.clear();
    }

    /**
     * Posts the message to mActivity's handler, so it can be called from any thread and ends up in
     * handleMessage on the main thread.
     */
    public void sendHandelMsg(int flag,Bundle bundle)
    {
    	Message myMsg = Message.obtain();
		myMsg.what = flag;
		if(bundle != null)
			myMsg.setData(bundle);
		mActivity.mHandler.sendMessage(myMsg);
    }
    
    /**
     * The array is sent as text and parsed again in the handler, because a Bundle cannot hold a
     * JSONArray directly.
     */
    @Override
    protected void drawMapItemWithData(JSONArray locationAry,String itemType)
    {
    	Bundle bundle = new Bundle();
		bundle.putString("_UserInfo", locationAry.toString());
		bundle.putString("_ItemType", itemType);
		sendHandelMsg(_AMMsgHandle_DrawMapItemWithData,bundle);
    }
    
    /**
     * No data travels with this message; the handler reads AMLocationLogic's cache instead.
     */
    @Override
    protected void drawMapItemWithCache(String itemType)
    {
    	Bundle bundle = new Bundle();
		bundle.putString("_ItemType", itemType);
		sendHandelMsg(_AMMsgHandle_DrawMapItemWithCache,bundle);
    }

    /**
     * Returns a bitmap the size of the input in which only a circle, with diameter equal to the
     * shorter side, keeps the input's pixels; the rest is transparent. The square is taken at
     * offset (width - side, height - side), i.e. the bottom or right part.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
        		Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

    	int width   		= bitmap.getWidth();
        int height  		= bitmap.getHeight();
        int deltaX 			= 0;
        int deltaY 			= 0;
        int w       		= 0;
        if(width <= height) {
            deltaY 	= height - width;
            w 		= width;
        } else {
            deltaX 	= width - height;
            w 		= height;
        }
        
        // For a 60 x 80 input: deltaY = 20 and w = 60, so the square is (0,20)-(60,80).
        Rect rect               = new Rect(deltaX, deltaY, deltaX + w, deltaY + w);
        RectF rectF             = new RectF(rect);
        
        final Paint paint       = new Paint();
        
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        
        // w·√2/2, e.g. 42 for w = 60, which is more than half the side. The rounded rectangle
        // therefore comes out as a full circle.
        int radius 				= (int) (Math.sqrt(w * w * 2.0) / 2.0);
        canvas.drawRoundRect(rectF, radius,  radius, paint);

        // SRC_IN keeps source pixels only where the circle was drawn, which gives the circular
        // mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        
        // The same rect is used as source and destination, so the crop keeps its position in the
        // output.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
	}
    
    /**
     * Renders a drawable at its intrinsic size, using RGB_565 only for opaque drawables. A
     * drawable without a positive intrinsic size makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {  
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable  
                .getIntrinsicHeight(),  
                drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888  
                        : Config.RGB_565);  
        Canvas canvas = new Canvas(bitmap);  
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
                drawable.getIntrinsicHeight());  
        drawable.draw(canvas);  
        return bitmap;  
    }
    
    /**
     * Builds and shows the member selection dialog. Entries whose latitude is not -1 become labels
     * with a role suffix and an age bucket. memberArray keeps the matching JSON objects in the
     * same order, so dialog position i maps to memberArray index i.
     */
    private void showMultiChoiceItems(final JSONArray locationAry)
    {  
        JSONArray memberArray = new JSONArray();
        final List<String> list = new ArrayList<String>();  
        for(int i=0;i<locationAry.length();i++)
        {
        	try
        	{

        		JSONObject jsonObj = locationAry.getJSONObject(i);
        		int userId = jsonObj.getJSONObject("user").getInt("id");
				String geoNickName = jsonObj.getJSONObject("user").getString("nickName");
				Boolean isLeader = jsonObj.getBoolean("isLeader");
				Double geoLat = jsonObj.getDouble("latitude");
				long time = jsonObj.getLong("time");
				// Same age buckets as in drawMarker: seconds since the entry time, e.g. 2 hours
				// gives the 1-hour label.
				Long differenceTime = (System.currentTimeMillis()/1000 - time/1000);
				String time_str = "";
				if(differenceTime < 300)
					time_str = "不久之前";
				else if(differenceTime < 60 * 15 && differenceTime > 60 * 5 -1)
					time_str = "5分钟之前";
				else if(differenceTime < 60 * 60 && differenceTime > 60 * 15 -1)
					time_str = "15分钟之前";
				else if(differenceTime < 3600 * 3 && differenceTime > 3600 -1)
					time_str = "1小时前";
				else if(differenceTime < 3600 * 6 && differenceTime > 3600 * 3 -1)
					time_str = "3小时前";
				else if(differenceTime < 3600 * 24 && differenceTime > 3600 * 6 -1)
					time_str = "6小时前";
				else 
					time_str = "一天前";
				// Only -1 excludes an entry here, while drawMarkers skips any latitude <= 0, so a
				// listed member may still not be drawn.
				if(geoLat != -1)
				{
					if(isLeader)
						geoNickName = geoNickName + "(达人)" + "(" + time_str + ")";
					else if(Integer.toString(userId).equals(UserInfo.getInstance().userID))
						geoNickName = geoNickName + "(自己)" + "(" + time_str + ")";
					else
						geoNickName = geoNickName + "(" + time_str + ")";
					list.add(geoNickName);
					memberArray.put(locationAry.get(i));
				}
        		
        	}
        	catch(JSONException e)
        	{
        		// An entry missing a field is skipped, and the loop carries on with the next one.
        		e.printStackTrace();
        	}
        	
        }
        //定义一个多选的列表数据
        
          
        final String[] memberList = list.toArray(new String[list.size()]);
        // The previous selection is restored by position from memArr; positions beyond its length
        // start unchecked.
        boolean arr[] = new boolean[memberList.length];
        for(int i =0;i<arr.length;i++)
        {
        	if(AMMapActivity.mActivity.memArr != null && arr.length != 0)
        	{
	        	if(i < AMMapActivity.mActivity.memArr.length)
	        		arr[i]=AMMapActivity.mActivity.memArr[i];
	        	else
	        		arr[i]=false;
        	}
        	else
        		arr[i]=false;
        }
        
        final JSONArray newMemberArray = memberArray; 

        AlertDialog builder = new AlertDialog.Builder(this)
        .setTitle("请选择你要查看的成员：")
        .setIcon(R.drawable.trip_bottombar_lbs_mates_press)
        .setNeutralButton("清除所有成员", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Clears every stored selection and all overlays; the dialog then closes.
				AMMapActivity.mActivity.memArr = new boolean[memberList.length];
				for(int i =0;i<memberList.length;i++)
				{
					AMMapActivity.mActivity.memArr[i]=false;
				}
				AMMapActivity.mActivity.clearMapPath();
			}
        	
        })
        .setMultiChoiceItems(memberList,arr,new DialogInterface.OnMultiChoiceClickListener(){
			// Left empty; the dialog's ListView tracks the checks, and the positive button reads
			// them from lv.
			@Override
			public void onClick(DialogInterface dialog, int which,boolean isChecked) {
			}
        })
        .setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Rebuilds memArr from the list's checked positions and collects the matching
				// member objects for drawing.
				JSONArray newArray = new JSONArray();
    	        AMMapActivity.mActivity.memArr = new boolean[memberList.length];
				for(int i=0;i<memberList.length;i++)
				{
					// A position with no recorded change reads as false.
					if(lv.getCheckedItemPositions().get(i))
	    	        {
						try {
							newArray.put(newMemberArray.get(i));
							
							AMMapActivity.mActivity.memArr[i] = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    	        }
					else
					{
						AMMapActivity.mActivity.memArr[i] = false;
					}
				}

				// When any position has been recorded, the map is cleared and the selected members
				// are drawn; they appear only while member mode is on. Otherwise the map is just
				// cleared.
				if(lv.getCheckedItemPositions().size() > 0)
				{
	            	AMMapActivity.mActivity.clearMapPath();
	            
	            	// 画点坐标
	            	AMMapActivity.mActivity.drawMarkers(newArray);
				}
				else if(lv.getCheckedItemPositions().size() <= 0)
				{
	            	AMMapActivity.mActivity.clearMapPath();
				}
			}
        	
        })
        .setNegativeButton("取消", null).create();
        
        // The list view exists only after create(), which is why the dialog is created before it
        // is shown.
        lv = builder.getListView();
        builder.show();
    }  

    
 	Button sendButton = null;
 	Button btnSearchMember = null;
 	Button btnShowPath = null;
 	Button btnMemberList = null;
 	/**
 	 * In modes other than 1, only the first fix recentres and zooms the map; later fixes only move
 	 * the location dot.
 	 */
 	boolean isFirstLoc = true;
 	
 	/**
 	 * Converts each fix from COMMON coordinates and feeds it to the my-location layer with the fix
 	 * radius as accuracy and a fixed direction of 100.
 	 */
 	@Override
	public void amLocationLogicCallback(BDLocation location, String info, long timeStamp) {
 		if(location != null && mMapView != null)
 		{
 			Log.d("TC2C_Tag", "位置信息回调 纬度:" + location.getAltitude() + ", 经度:" + location.getLongitude() + ", 信息:" + info + ", 时间戳:"+timeStamp);
 			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordType.COMMON);
			converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
			LatLng desLatLng = converter.convert();
			
 			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
 	                // 此处设置开发者获取到的方向信息，顺时针0-360
 	                .direction(100).latitude(desLatLng.latitude)
 	                .longitude(desLatLng.longitude).build();
 			
	        mBaiduMap.setMyLocationData(locData);
	        
	        
	        // Send page: each fix enables sending and replaces all overlays with a single
	        // draggable marker zoomed to level 17.
	        if (mapType == 1)//发位置消息的地图页面
	        {

	        	sendButton.setEnabled(true);
	        	mBaiduMap.clear();
	    		OverlayOptions ooA = new MarkerOptions().position(desLatLng).icon(BitmapDescriptorFactory
	    		.fromResource(R.drawable.icon_marka)).zIndex(4).draggable(true);
	    		mBaiduMap.addOverlay(ooA);
	    		MapStatusUpdate u = MapStatusUpdateFactory
	    	    .newLatLngZoom(desLatLng, 17.0f);
	    		mBaiduMap.animateMapStatus(u);
		    		
	        }
	        else if (isFirstLoc)
	        {
	        	isFirstLoc = false;
	    		MapStatusUpdate u = MapStatusUpdateFactory
	    	    .newLatLngZoom(
	    	    new LatLng(desLatLng.latitude, desLatLng.longitude), 17.0f);
	    		mBaiduMap.animateMapStatus(u);
	    		
	        }
 		}
	}
 	
	/**
	 * Pans to the point without changing the zoom; it does nothing before the map view exists.
	 */
	public void amMapStatusUpdate(double latitude, double longitude) {
		Log.d("TC2C_Tag", "定位跟踪 纬度:" + latitude + ", 经度:" + longitude);
		if(mMapView != null)
		{
			LatLng ll = new LatLng(latitude, longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
		
	}

	private void initMapView() {
		// Enables long-press on the map view in the send/show layout.
		mMapView.setLongClickable(true);
	}

	/**
	 * Shows a supplied location read-only: the send button is hidden, and the point is converted
	 * from COMMON, marked and zoomed to level 17.
	 */
	private void showMap(double latitude, double longtitude, String address) {
		sendButton.setVisibility(View.GONE);
		LatLng llA = new LatLng(latitude, longtitude);
		CoordinateConverter converter = new CoordinateConverter();
        converter.coord(llA);
        converter.from(CoordType.COMMON);
        LatLng convertLatLng = converter.convert();
		OverlayOptions ooA = new MarkerOptions().position(convertLatLng).icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka)).zIndex(4).draggable(true);
		mBaiduMap.addOverlay(ooA);
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLngZoom(convertLatLng, 17.0f);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Shows a blocking spinner, stored on the application object, while the first fix is awaited.
	 * Cancelling it finishes the activity. Updates are started here only when tracking is not
	 * already on.
	 */
	private void showMapWithLocationClient() {
		Log.d("TC2C_Tag", "showMapWithLocationClient OK 1");
		String str1 = getResources().getString(R.string.Making_sure_your_location);
		TC2CApplication.getInstance().progressDialog = new ProgressDialog(this);
		TC2CApplication.getInstance().progressDialog.setCanceledOnTouchOutside(false);
		TC2CApplication.getInstance().progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		TC2CApplication.getInstance().progressDialog.setMessage(str1);
		TC2CApplication.getInstance().progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (TC2CApplication.getInstance().progressDialog.isShowing())
					TC2CApplication.getInstance().progressDialog.dismiss();
				Log.d("map", "cancel retrieve location");
				finish();
			}
		});
		TC2CApplication.getInstance().progressDialog.show();
		Log.e("map", "isSharedLocation");
		if(this.isSharedLocation == false)
		{
			Log.e("map", "isSharedLocation");
			mActivity.lbsStartLocation(true);
		}

	}

	/**
	 * Returns the shared last location's coordinates and address as the activity result, then
	 * closes. It needs TC2CApplication.lastLocation to have been set after onCreate cleared it.
	 */
	public void sendLocation(View view) {
		Intent intent = getIntent();
		intent.putExtra("latitude", TC2CApplication.lastLocation.getLatitude());
		intent.putExtra("longitude", TC2CApplication.lastLocation.getLongitude());
		intent.putExtra("address", TC2CApplication.lastLocation.getAddrStr());
		Log.d("TC2C_Tag", "定位跟踪位置:" + TC2CApplication.lastLocation.getAddrStr());
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,  
               R.anim.slide_out_to_right); 
	}
	
	/**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared with the strings registered in onCreate; any other action shows
            // nothing.
            String s = intent.getAction();
            String st1 = getResources().getString(R.string.Network_error);
            if (s.equals("permission check error")) {
                String st2 = getResources().getString(R.string.please_check);
                Toast.makeText(mActivity, st2, Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
            	Toast.makeText(mActivity, st1, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
