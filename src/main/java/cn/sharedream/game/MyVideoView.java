/*
 * A VideoView whose finish call passes "finish" to a Lua function.
 */
package cn.sharedream.game;

import android.content.Context;
import android.widget.VideoView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/** 片头视频，播放结束后通知 Lua */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	public void doLuaFinishCallback(int luaFunctionId) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "finish");
		// The function is released after its one call, so each id serves a single finish.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
}
