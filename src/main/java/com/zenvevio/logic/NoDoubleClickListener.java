package com.zenvevio.logic;

import android.os.SystemClock;
import android.view.View;

// Click listener that drops a click coming less than a second after the previous one
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = -MIN_CLICK_DELAY_TIME;

	public abstract void onNoDoubleClick(View v);

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		long previous = lastClickTime;
		lastClickTime = now;
		if (now - previous >= MIN_CLICK_DELAY_TIME) {
			onNoDoubleClick(v);
		}
	}
}
