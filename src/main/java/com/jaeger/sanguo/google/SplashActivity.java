/*
 * Splash screen shown on a white background that hands off to the game activity when it ends.
 */
package com.jaeger.sanguo.google;

import android.content.Intent;
import android.graphics.Color;

import com.belsanex.cn.ganga.helper.SFOnlineSplashActivity;

public class SplashActivity extends SFOnlineSplashActivity {

	@Override
	public void onSplashStop() {
		startActivity(new Intent(this, SanGuoGame.class));
		// Finishing removes the splash so back does not return to it.
		finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

}
