package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the channel aggregator library's splash screen: it shows getBackgroundColor()
 * for a moment, then calls onSplashStop().
 */
public abstract class SFOnlineSplashActivity extends Activity {
	private static final long SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View splash = new View(this);
		splash.setBackgroundColor(getBackgroundColor());
		setContentView(splash);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				onSplashStop();
			}
		}, SPLASH_MILLIS);
	}

	public abstract void onSplashStop();

	public abstract int getBackgroundColor();
}
