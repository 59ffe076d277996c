package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * Stand-in for the engine's GL view. There is no GL thread here: queued events run on the main
 * looper. The game sets {@link #dialog} to its exit dialog.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {
	public static Dialog dialog;
	private static Cocos2dxGLSurfaceView instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
		setFocusableInTouchMode(true);
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void queueEvent(Runnable runnable) {
		handler.post(runnable);
	}
}
