/* Stand-in for Umeng analytics: page-time reports, which go nowhere here. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
