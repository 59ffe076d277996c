package com.jaeger.util.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaeger.util.sdk.platform.payPlatform.SdkPayPlatform;
import com.jaeger.util.sdk.platform.signInPlatform.SdkSignInPlatform;

/**
 * Singleton entry point for login, pay and lifecycle calls; every method here is empty, so calls
 * have no effect.
 */
public class SdkPlatformProxy  {
	
	public final static int AD_PLAT_CHARTBOOST = 0;
	
	/**
	 * Pay platform ids start at zero, unlike SdkConfig channel ids, which start at one.
	 */
	public final static int PAY_PLAT_GOOGLE = 0;
	public final static int PAY_PLAT_GUMP = 1;
	
	private SdkConfig _sdkConfig = null;
	
	private static SdkPlatformProxy instance;
	public static SdkPlatformProxy getInstance() {
		if(instance == null) {
			instance = new SdkPlatformProxy();
		}
		
		return instance;
	}
	
	/**
	 * Accepts config and listeners but stores none of them.
	 */
	public void initWithConfig( Context content, Bundle adConfigInfo, SdkConfig PlatConfig,
									 SdkObject.CommonResultListener orderResultListener, SdkPayPlatform.PayResultListener mPayListener) {
	}
	
	public void login() {
	}
	
	public void changeAccount() {
	}
	
	public void logout() {
	}
	
	public void pay(Bundle orderInfo) {
	}
	
	public void queryInventory() {
	}
	
	public void initPlatformSdk() {
		
	}
	
	public void setLoginResultListener(SdkSignInPlatform.LoginResultListener listener) {
	}
	
	public void onStart() {
	}
	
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
	
}
