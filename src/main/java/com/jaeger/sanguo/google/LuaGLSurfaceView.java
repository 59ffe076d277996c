/*
 * A Cocos2d-x GL surface that logs every key press and ends the whole app process when the back
 * key is pressed.
 */
package com.jaeger.sanguo.google;

import android.content.Context;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	public LuaGLSurfaceView(Context context) {
		super(context);
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("cocos2d-x-android", " LuaGLSurfaceView keyCode===="+keyCode);
		  if(keyCode==KeyEvent.KEYCODE_BACK){    
		        Process.killProcess(Process.myPid()); 
		   }
        // Other keys fall through to the parent handler.
        return super.onKeyDown(keyCode, event);
    }

	
}
