package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this project). It loads
 * the native stand-in library, shows the view that onCreateView() makes, and runs "GL thread"
 * work through that view's queue, which here is the main looper.
 */
public class Cocos2dxActivity extends Activity {
	private static Context sContext;
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	static {
		System.loadLibrary("cocos2dlua");
	}

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mGLSurfaceView = onCreateView();
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		mGLSurfaceView.queueEvent(runnable);
	}
}
