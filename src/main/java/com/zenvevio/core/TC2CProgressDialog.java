/*
 * Shows a loading dialog that cannot be cancelled, built from the loading layout with a
 * frame-animated image. createDialog sets the content view before initDialog, because initDialog
 * looks up the image inside that content. The animation starts once the window gets focus.
 */
package com.zenvevio.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvevio.ziyoke01.R;

public class TC2CProgressDialog extends Dialog {
	public TC2CProgressDialog(Activity at, int theme) {
		super(at, theme);
	}

	public static TC2CProgressDialog createDialog(Activity at) {
		TC2CProgressDialog customProgressDialog = new TC2CProgressDialog(at, R.style.myProgressDialog);
		customProgressDialog.setContentView(R.layout.loading);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		customProgressDialog.initDialog(at);

		customProgressDialog.setCancelable(false);

		return customProgressDialog;
	}

	public void initDialog(Activity at) {
		DisplayMetrics dm = new DisplayMetrics();
		at.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Each side is 50 times scaledDensity; at scaledDensity 2.0 the image becomes 100 by 100
		// pixels.
		int imageWidth = (int) (dm.scaledDensity * 50);
		int imageHeight = (int) (dm.scaledDensity * 50);
		ImageView imageView = (ImageView) findViewById(R.id.loading_iv);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		imageView.setLayoutParams(imgParams);

	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The image background must be an AnimationDrawable or the cast fails. start runs on every
		// focus change but has no effect while the animation is already running.
		ImageView imageView = (ImageView) findViewById(R.id.loading_iv);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}
}
