/*
 * Base for the SDK platforms. It keeps the activity and supplies no-op lifecycle hooks and an
 * initPlatformSdk that SdkPlatformProxy calls on each platform. It wraps outcomes in SdkResult and
 * owns at most one loading spinner at a time.
 */
package com.jaeger.util.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaeger.sanguo.google.SanGuoGame;

public class SdkObject {
	public Context _context = null;
	public SanGuoGame _activity = null;
	public ProgressDialog dialog = null;
	
	private boolean _isShowProgress = true;
	
	/**
	 * The context must be the SanGuoGame activity; any other type fails the cast with
	 * ClassCastException.
	 */
	public SdkObject(Context context) {
		_context = context;
		_activity = (SanGuoGame)context;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	//
	//结果回调接口
	//
	////////////////////////////////////////////////////////////////////////////////////////////
	public interface CommonResultListener {
		public void onComplete(SdkResult result);
	}
	
	/**
	 * Hides the loading spinner once a result arrives.
	 */
	public void setListenerCallbakResult() {
		dismissLoadingProgress();
	}
	
	/**
	 * Packs the completion flag and the Bundle into a new SdkResult; the bundle may be null.
	 */
	public SdkResult getSdkResult(boolean isComplete, Bundle bundle) {
		SdkResult result = new SdkResult();
		result.setIsComplete(isComplete);
		result.setResultInfo(bundle);
		
		return result;
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	//
	//系统对象声明周期回调
	//
	///////////////////////////////////////////////////////////////////////////////////////////
	public void onStart() {
		
	}
	
	/**
	 * Like the other hooks here, this does nothing unless overridden; the proxy forwards each
	 * activity event to every platform it holds.
	 */
	public void onResume() {
		
	}
	
	public void onPause() {
		
	}
	
	public void onRestart() {
		
	}
	
	public void onStop() {
		
	}
	
	public void onDestroy() {
		
	}
	
	public void onBackPressed() {
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	//
	//公共接口
	//
	///////////////////////////////////////////////////////////////////////////////////////////
	public void isShowProgress(boolean isShow) {
		// When false, showLoadingProgress returns without showing anything.
		_isShowProgress = isShow;
	}
	
	/**
	 * Reuses the current dialog if one exists, otherwise creates it; each call reapplies the style
	 * and shows it.
	 */
	public void showLoadingProgress() {
		if(!_isShowProgress){
			return;
		}
		if(dialog == null){
			dialog = new ProgressDialog(_context);
		}
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setMessage("...");
		dialog.show();
	}

	public void dismissLoadingProgress() {
		if(dialog != null) {
			dialog.dismiss();
			// Cleared so the next show builds a new dialog.
			dialog = null;
		}
	}
	
	public void initPlatformSdk() {
		
	}
}
