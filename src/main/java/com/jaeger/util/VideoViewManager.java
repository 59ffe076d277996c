/*
 * Plays a bundled video over the game activity with a skip button, then reports the end to the
 * game's Lua code. All state is static and shared. setContext builds the view and button, and
 * playVideo attaches and starts them on the UI thread. While playing is true, pause and resume
 * keep the playback position. onVideoFinish is reached from the skip button, from completion, or
 * from an unhandled error; it detaches both views and runs the stored Lua callback on the GL
 * thread. setContext must run before playVideo, which otherwise does nothing.
 */
package com.jaeger.util;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.sharedream.game.MyVideoView;

import com.jaeger.sanguo.google.R;
import com.jaeger.sanguo.google.SanGuoGame;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Registered on the video view as both its completion listener and its error listener, so this one
 * instance handles both outcomes.
 */
public class VideoViewManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
	
	private static final String TAG = "VideoView";
	private static SanGuoGame context;
	private static VideoViewManager instance;
	private static MyVideoView videoView;
	private static Button button;
	/**
	 * Playback offset in milliseconds; pause saves it and resume seeks back to it.
	 */
	private static int position;
	private static boolean playing = false;
	public static boolean isPlaying(){
		return playing;
	}
	/**
	 * Lua function handle passed to doLuaFinishCallback when the video ends; it is 0 until
	 * playVideo sets it.
	 */
	private static int luaOnFinishCallback = 0;

	public static VideoViewManager getInstance() {
		if (instance == null) {
			instance = new VideoViewManager();
		}
		return instance;
	}
	
	/**
	 * Each call creates a new view and a new button, replacing the ones the static fields held.
	 */
	public void setContext(SanGuoGame context) {
		VideoViewManager.context = context;
		videoView = new MyVideoView(context);
		button = new Button(context);
		button.setBackgroundResource(R.drawable.v2_button_skip);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onVideoFinish();
			}
		});
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		onVideoFinish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onError play error:" + what + "," + extra);  
		return false;
	}
	
	public void setLuaOnFinishCallback(int lua_callback){
		luaOnFinishCallback = lua_callback;
	}
	
	public void onVideoFinish(){
		Log.i(TAG, "onVideoFinish");
		try{
			// Cleared at once, so pause and resume stop acting even before the views are removed.
			playing = false;
			// View removal has to run on the UI thread, while the Lua callback below has to run on
			// the GL thread through queueEvent.
			context.runOnUiThread(new Runnable(){
				public void run(){
					try{
						ViewGroup view = (ViewGroup)context.getWindow().getDecorView();
						view.removeView(videoView);
						view.removeView(button);
					}catch(Exception e){
						Log.i(TAG, "removeViDeoView error");
						e.printStackTrace();
					}
				}
			});
		    
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
										
						@Override
						public void run() {
							try{
								videoView.doLuaFinishCallback(luaOnFinishCallback);
							}catch(Exception e){
								Log.i(TAG, "removeViDeoView error");
								e.printStackTrace();
							}
						}
					});
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void playVideo(final String videoName, final int event_finish) {
		
		if(context != null){
			context.runOnUiThread(new Runnable() {
				public void run() {
					// A fresh play starts from the beginning and discards any position saved by
					// pause.
					position = 0;
					playing = true;
					setLuaOnFinishCallback(event_finish);
					Log.i(TAG, videoName);
					// The URI names the app's own raw video resource inside its package.
					String uriPath = "android.resource://" + context.getPackageName() + "/" + R.raw.channel;
					Uri uri = Uri.parse(uriPath);
					videoView.setVideoURI(uri);
					
					int wWidth = Util.sw;
					int wHeight = Util.sh;
					int vWidth = 960;
					int vHeight = 640;
					Log.i("cocos2d-x-android", " wWidth " + wWidth  + " wHeight " + wHeight);
					Log.i("cocos2d-x-android", " vWidth " + vWidth  + " vHeight " + vHeight);
					// scale the video to fit inside the screen, keeping its aspect ratio
					float value = Math.max((float)vWidth/wWidth, (float)vHeight/wHeight);
					// Example: on a 1280x720 screen, value = max(960/1280, 640/720) ≈ 0.889, which
					// gives 1080x720; the video fills the height and leaves bars at the sides.
					vWidth = (int) Math.ceil(vWidth/value);
					vHeight = (int) Math.ceil(vHeight/value);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(vWidth, vHeight);
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL;
					videoView.setLayoutParams(layoutParams);
					ViewGroup view = (ViewGroup)context.getWindow().getDecorView();
					view.addView(videoView);
					Log.i("cocos2d-x-android", " vWidth " + vWidth  + " vHeight " + vHeight);
					int pWidth = 92;
					int pHeight = 47;
					// The 92x47 skip button is scaled by the same factor; at 0.889 it becomes
					// 104x53.
					pWidth = (int) Math.ceil(pWidth/value);
					pHeight = (int) Math.ceil(pHeight/value);
					FrameLayout.LayoutParams buttonParms = new FrameLayout.LayoutParams(pWidth, pHeight);
					Log.i("cocos2d-x-android", " pWidth " + pWidth  + " pHeight " + pHeight);
					buttonParms.gravity = Gravity.NO_GRAVITY
					| Gravity.TOP
					| Gravity.LEFT;
					button.setLayoutParams(buttonParms);
					view.addView(button);
					// The button starts hidden, and a Handler created on the UI thread shows it
					// after 2000 ms, so the video can't be skipped right away.
					button.setVisibility(View.INVISIBLE);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							button.setVisibility(View.VISIBLE);
							button.requestLayout();
							Log.i("cocos2d-x-android", "jak;jsdf;ljasl;djfl;asjdfjlsdjfl;");
						};
					}, 2000);
					videoView.requestFocus();
					videoView.start();
					// Seeks to position after start; on a fresh play the position is 0.
					videoView.seekTo(position);
					// Keeps the video surface layered above the game's GL surface.
					videoView.setZOrderMediaOverlay(true);
				}
			});
		}
	}
	
	/**
	 * Does nothing unless a video is playing; otherwise it continues from the position that pause
	 * saved.
	 */
	public void resume(){
		if(playing){
			videoView.setVisibility(View.VISIBLE);
			videoView.resume();
			videoView.requestFocus();
			videoView.start();
			videoView.seekTo(position);
			videoView.setZOrderMediaOverlay(true);
		}
	}
	
	public void pause(){
		if(playing){
			Log.i(TAG, "VideoViewManager pause runOnUiThread22222");
			videoView.pause();
			// Saved so that resume can continue from the same point.
			position = videoView.getCurrentPosition();
		}
	}


}
