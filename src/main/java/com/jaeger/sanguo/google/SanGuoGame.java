/*
 * Cocos2d-x game activity that forwards its lifecycle, key and activity-result events to the
 * static helper Util, mostly after the superclass call. Video playback pauses and resumes along
 * with the activity, and rendering uses a LuaGLSurfaceView. Util receives this activity and the
 * saved state in onCreate, before any later event is forwarded.
 */
package com.jaeger.sanguo.google;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jaeger.util.Util;
import com.jaeger.util.VideoViewManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SanGuoGame extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setContextAndInstance(this, this, savedInstanceState);
		// The dialog comes from Util and is stored in a static field of the GL view.
		Cocos2dxGLSurfaceView.dialog = Util.alertDialog(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		return new LuaGLSurfaceView(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Util.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Util.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.onResume();
		// Resumed after Util so that video playback follows the activity's foreground state.
		VideoViewManager.getInstance().resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.onPause();
		VideoViewManager.getInstance().pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Util.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The superclass is not called, so Back does not finish the activity here; Util handles
		// it.
		Util.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Util.onKeyDown(keyCode, event);
		// Returning true consumes every key, so the default key handling never runs.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Util sees each result after the superclass has passed it to any fragments.
		Util.onActivityResult(requestCode, resultCode, data);
	}
}
