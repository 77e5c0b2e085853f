/*
 * Builds the loading dialog on a bare activity and checks three things: it cannot be cancelled,
 * its image view is a square of 50 scaled-density units, and the frame animation behind the image
 * starts only when the dialog gains window focus.
 */
package com.zenvevio.core;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvevio.ziyoke01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TC2CProgressDialogTest {

	@Test
	public void nonCancelableWithSizedImageAnimatedOnFocus() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TC2CProgressDialog dialog = TC2CProgressDialog.createDialog(activity);
		assertFalse(shadowOf(dialog).isCancelable());
		ImageView iv = (ImageView) dialog.findViewById(R.id.loading_iv);
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		// The expected side is scaledDensity × 50, truncated to int. For example, a density of 1.0
		// gives 50 pixels and 1.5 gives 75.
		int side = (int) (activity.getResources().getDisplayMetrics().scaledDensity * 50);
		assertEquals(side, lp.width);
		assertEquals(side, lp.height);
		AnimationDrawable anim = (AnimationDrawable) iv.getBackground();
		assertFalse(anim.isRunning());
		dialog.onWindowFocusChanged(true);
		assertTrue(anim.isRunning());
	}
}
