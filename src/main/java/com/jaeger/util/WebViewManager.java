/*
 * Shows a web page in a WebView laid over the game activity, and hides it again.
 * showAnnouncementView does all its work on the UI thread. It shows a spinner dialog, destroys any
 * earlier WebView, then builds and configures a new one, loads the URL and adds it to the
 * activity's content. The dialog closes when the page reports full progress. setContext must be
 * called before either static method, because both use the stored activity.
 */
package com.jaeger.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jaeger.sanguo.google.SanGuoGame;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WebViewManager {
	private static SanGuoGame context;
	private static WebViewManager instance;
	/**
	 * Public and static so the current page view can be reached from outside; it is null until the
	 * first show.
	 */
	public static WebView webView;
	
	/**
	 * Returns the device's Android API level.
	 */
	public static int getCurrAndroidVersion(){
		return Build.VERSION.SDK_INT;
	}
	
	public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }
	
	public void setContext(SanGuoGame context) {
        WebViewManager.context = context;
    }
	
	/**
	 * Only hides the web view; it stays attached until the next show removes it.
	 */
	public static void removeAnnouncementView(){
		// Expects showAnnouncementView to have run at least once, because webView is null before
		// that.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.setVisibility(View.GONE);
			}
		});
	}
	
	
	public static void showAnnouncementView(final String url, float posX, float posY,	final float bgWidth,final float bgHeight , final int ccbBgWidth){
			
			Log.d("webView","public static void showAnnouncementView");
			
			// The Thread object here serves only as a Runnable: its run method executes on the UI
			// thread, and no new thread is started.
			context.runOnUiThread(new Thread(){
				
								@Override
								@SuppressLint("SetJavaScriptEnabled")
								public void run(){
									
									// The spinner is indeterminate and cancelable, so the user can
									// close it before loading ends; otherwise onProgressChanged
									// closes it at 100.
									final ProgressDialog myDialog = ProgressDialog.show(context,
											null, "", true);
									myDialog.setCancelable(true);
									Log.e("webView", "url = " + url);
									
									// The old view is detached from its parent and destroyed
									// before a new one replaces the field.
									if (webView != null) {
										((ViewGroup) webView.getParent()).removeView(webView);
										webView.destroy();
									}
									webView = new WebView(context){
										@Override
										public boolean onKeyDown(int keyCode, KeyEvent event) {
											boolean ret = true;
											switch (keyCode) {
											case KeyEvent.KEYCODE_BACK:
												Cocos2dxGLSurfaceView.dialog.show();
											case KeyEvent.KEYCODE_MENU:	
												break;
											default:
												ret = super.onKeyDown(keyCode, event);
												break;
											}
											return ret;
										}
									};
									
									WebSettings webSettings = webView.getSettings();
									
									DisplayMetrics metrics = new DisplayMetrics();
									context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
									
									int screenDensity = metrics.densityDpi;
									WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.FAR;
									Log.e("webView", "screenDensity = " + screenDensity);
									
									// Low, medium and high densities map to CLOSE, MEDIUM and FAR;
									// any other density keeps the FAR default.
									switch (screenDensity) {
									case DisplayMetrics.DENSITY_LOW:
										zoomDensity = WebSettings.ZoomDensity.CLOSE;
										Log.e("webView", "zoomDensity DENSITY_LOW = " + zoomDensity);
										break;
									case DisplayMetrics.DENSITY_MEDIUM:
										zoomDensity = WebSettings.ZoomDensity.MEDIUM;
										Log.e("webView", "zoomDensity DENSITY_MEDIUM = " + zoomDensity);
										break;
									case DisplayMetrics.DENSITY_HIGH:
										zoomDensity = WebSettings.ZoomDensity.FAR;
										Log.e("webView", "zoomDensity DENSITY_HIGH = " + zoomDensity);
										break;
									}
									
									
									
									Log.e("webView", "zoomDensity = " + zoomDensity);
									webSettings.setDefaultZoom(zoomDensity);
									webSettings.setDefaultFontSize(10);
									
									//支持 Javascript
									webSettings.setJavaScriptEnabled(true);  
									
									webSettings.setSupportZoom(true);
									webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
									webSettings.setUseWideViewPort(true);  
									webSettings.setLoadWithOverviewMode(true); 
									
									int viewWidth = (int)bgWidth;
									// The initial scale is bgWidth as a percentage of ccbBgWidth;
									// for example, bgWidth 600 and ccbBgWidth 400 give 150. The
									// int cast drops any fraction.
									float scalePercent = 100.0f * ((float)viewWidth / ccbBgWidth);
									int viewScale = (int)scalePercent;
									
									webView.setInitialScale(viewScale); 
									
									Log.e("webView", "viewScale = " + viewScale);
									
									webView.setWebChromeClient(new WebChromeClient() {
										@Override
										public void onProgressChanged(WebView view, int newProgress) {
											super.onProgressChanged(view, newProgress);
											// Closes the spinner once, at full progress, and only
											// if the user hasn't already closed it.
											if (newProgress == 100 && myDialog != null
													&& myDialog.isShowing()) {
												myDialog.dismiss();
												
											}
										}
									});
									
									// The cache is disabled and cleared, so each show fetches the
									// page anew.
									webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
									webView.clearCache(true);
									webView.clearHistory();
									webView.setVisibility(View.VISIBLE);
									webView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY);
									webView.getSettings().setDefaultTextEncodingName( "utf-8");
									webView.loadUrl(url); 
									webView.setBackgroundColor(Color.TRANSPARENT);
									
									int windowsWidth = context.getWindowManager().getDefaultDisplay().getWidth();
									int windowsHeight = context.getWindowManager().getDefaultDisplay().getHeight();
									// The view is bgWidth by bgHeight pixels, truncated to int,
									// and centred by its gravity.
									FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int)bgWidth, (int)bgHeight);
									frameParams.gravity = Gravity.CENTER;
									frameParams.setMargins(windowsWidth/2 , windowsHeight/2, windowsWidth/2, windowsHeight/2);
									// Each call adds a new WebView; the earlier one was removed above.
									context.addContentView(webView, frameParams);
									
								}
								
							});
	}
	
	
}
