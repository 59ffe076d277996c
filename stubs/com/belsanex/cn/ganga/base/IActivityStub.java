package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public interface IActivityStub {
	void applicationInit(Activity activity);

	void applicationDestroy(Activity activity);

	void onCreate(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onStop(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onDestroy(Activity activity);
}
