/*
 * Shows a splash layout that fades in, then a posted Runnable chooses between the guide screen and
 * InitActivity. It decides by comparing a version string saved in private preferences with the
 * current app version constant. Chat-jump extras from the launching intent are copied into
 * whichever intent starts next, and the splash then finishes. Pause and resume are forwarded to
 * analytics and the notification center.
 */
package com.zenvevio.ziyoke01;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.zenvevio.core.TC2CConstant;
import com.zenvevio.thirdplatform.jpush.TC2CNotifyCenter;
import com.zenvevio.ui.GuideActivity;
import com.zenvevio.ui.InitActivity;
import com.umeng.analytics.MobclickAgent;

public class StartActivity extends Activity {
	private RelativeLayout rootLayout;
	/**
	 * Assigned in onCreate before the Runnable is posted; the Runnable uses it to start the next
	 * screen, finish and set the transition.
	 */
	public static StartActivity mActivity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mActivity = this;
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_splash_1);
		rootLayout = (RelativeLayout) findViewById(R.id.splash_root_1);
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(500);
		rootLayout.startAnimation(animation);
		Handler handler = new Handler();
		// A zero delay still runs after onCreate returns, once the main looper reaches the posted
		// task.
		handler.postDelayed(new splashhandler(), 0);
	}

	class splashhandler implements Runnable {
		public void run() {
			SharedPreferences  sp= getSharedPreferences(
				"_UserGuideState", MODE_PRIVATE);
			// The default "0" makes a first launch go to the guide, unless the version constant
			// itself prints as "0".
			String guideFlag = sp.getString("_ShowGuide", "0");
			String CurVersion = "" + TC2CConstant.appVersionDef;
			Log.d("TC2C_Tag", "CurVersion :" + CurVersion);
			// Example: stored "3" and version 3 gives "3", a match, so InitActivity opens; any
			// other stored value goes to the guide.
			if (guideFlag.equalsIgnoreCase(CurVersion)) {
				Intent intent = new Intent();
				intent.setClass(mActivity,InitActivity.class);
				/* No guidance page is displayed directly transferred to the chat room. */
				if(getIntent().getBooleanExtra("whetherJumpChat",false)){
					intent.putExtra("whetherJumpChat",true);
					intent.putExtra("chatId",getIntent().getIntExtra("chatId", 0));
					intent.putExtra("receiverId",getIntent().getIntExtra("receiverId", 0));
					// chatType falls back to 1 when missing, the ids to 0.
					intent.putExtra("chatType",getIntent().getIntExtra("chatType", 1));		
				}
				mActivity.startActivity(intent);
				mActivity.finish();
				
				mActivity.overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			} else {
				SharedPreferences.Editor edit = sp.edit();
				// Saving the version before leaving means the guide appears once per version.
				edit.putString("_ShowGuide", CurVersion);
				edit.commit();
				Intent intent = new Intent();
				intent.setClass(mActivity, GuideActivity.class);
				/* Pass the chat room jump extras on to the guidance page. */
				if(getIntent().getBooleanExtra("whetherJumpChat",false)){
					intent.putExtra("whetherJumpChat",true);
					intent.putExtra("chatId",getIntent().getIntExtra("chatId", 0));
					intent.putExtra("receiverId",getIntent().getIntExtra("receiverId", 0));
					intent.putExtra("chatType",getIntent().getIntExtra("chatType", 1));		
				}
				mActivity.startActivity(intent);
				mActivity.finish();
				
				mActivity.overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		//JPush notification analysis.
		TC2CNotifyCenter.getInstance().notifyCenterOnPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		//JPush notification analysis.
		TC2CNotifyCenter.getInstance().notifyCenterOnResume(this);
	}
}
