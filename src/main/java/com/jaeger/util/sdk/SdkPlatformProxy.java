/*
 * Routes the game's SDK requests to the platform objects. Before initWithConfig runs,
 * _signInPlatform is null and _payPlatforms is empty, so login calls and pay must wait for it.
 * Inventory queries and lifecycle events do nothing until then. After init, pay picks a single pay
 * platform by array index, while inventory queries and lifecycle events reach every platform.
 * Listeners given to setLoginResultListener before init are kept and passed on when the sign-in
 * platform is built.
 */
package com.jaeger.util.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaeger.util.sdk.platform.payPlatform.LocalPayPlatform;
import com.jaeger.util.sdk.platform.payPlatform.SdkPayPlatform;
import com.jaeger.util.sdk.platform.signInPlatform.LocalSignInPlatform;
import com.jaeger.util.sdk.platform.signInPlatform.SdkSignInPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton entry point for login, pay and lifecycle calls: it makes the sign-in platform for the
 * configured channel and one pay platform per PAY_PLAT_* id, and forwards each call to them.
 */
public class SdkPlatformProxy  {
	
	public final static int AD_PLAT_CHARTBOOST = 0;
	
	public final static int PAY_PLAT_GOOGLE = 0;
	public final static int PAY_PLAT_GUMP = 1;
	
	private SdkConfig _sdkConfig = null;
	private SdkSignInPlatform _signInPlatform = null;
	/**
	 * The array index equals the PAY_PLAT_* id, which pay relies on.
	 */
	private SdkPayPlatform[] _payPlatforms = new SdkPayPlatform[0];
	/**
	 * Holds the sign-in platform first, then the pay platforms in index order; lifecycle calls
	 * visit them in that order.
	 */
	private List<SdkObject> _platforms = new ArrayList<SdkObject>();
	/**
	 * Kept so a listener set before initWithConfig still reaches the sign-in platform that init
	 * creates.
	 */
	private SdkSignInPlatform.LoginResultListener _loginListener = null;
	
	private static SdkPlatformProxy instance;
	public static SdkPlatformProxy getInstance() {
		if(instance == null) {
			instance = new SdkPlatformProxy();
		}
		
		return instance;
	}
	
	/**
	 * Keeps the config, makes the platforms, hands them the listeners and inits them; the sign-in
	 * platform's init result goes to initResultListener.
	 */
	public void initWithConfig( Context context, Bundle adConfigInfo, SdkConfig platConfig,
									 SdkObject.CommonResultListener initResultListener, SdkPayPlatform.PayResultListener payListener) {
		_sdkConfig = platConfig;
		_signInPlatform = new LocalSignInPlatform(context, _sdkConfig.getChannel());
		_signInPlatform.setInitResultListener(initResultListener);
		_signInPlatform.setLoginResultListener(_loginListener);
		_payPlatforms = new SdkPayPlatform[] { new LocalPayPlatform(context, PAY_PLAT_GOOGLE),
				new LocalPayPlatform(context, PAY_PLAT_GUMP) };
		// Cleared so that a repeated init doesn't keep the previous platforms in the list.
		_platforms.clear();
		_platforms.add(_signInPlatform);
		for (SdkPayPlatform payPlatform : _payPlatforms) {
			payPlatform.setPayResultListener(payListener);
			_platforms.add(payPlatform);
		}
		initPlatformSdk();
	}
	
	public void login() {
		// Needs initWithConfig first, because _signInPlatform is null until then.
		_signInPlatform.login();
	}
	
	public void changeAccount() {
		_signInPlatform.changeAccount();
	}
	
	public void logout() {
		_signInPlatform.logout();
	}
	
	/**
	 * The order goes to the pay platform named by its pay_style.
	 */
	public void pay(Bundle orderInfo) {
		// Bundle.getInt returns 0 when the key is absent, so such an order goes to the Google
		// platform; any value other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		_payPlatforms[orderInfo.getInt(SdkPayPlatform.PAY_PLAT_TYPE)].pay(orderInfo);
	}
	
	public void queryInventory() {
		// Before init the array is empty and this loop does nothing.
		for (SdkPayPlatform payPlatform : _payPlatforms) {
			payPlatform.queryInventory();
		}
	}
	
	public void initPlatformSdk() {
		for (SdkObject platform : _platforms) {
			platform.initPlatformSdk();
		}
	}
	
	/**
	 * Stored for the next initWithConfig, and also applied at once if the sign-in platform already
	 * exists.
	 */
	public void setLoginResultListener(SdkSignInPlatform.LoginResultListener listener) {
		_loginListener = listener;
		if (_signInPlatform != null) {
			_signInPlatform.setLoginResultListener(listener);
		}
	}
	
	/**
	 * Each lifecycle call is forwarded to every platform in list order; before init the list is
	 * empty and nothing happens.
	 */
	public void onStart() {
		for (SdkObject platform : _platforms) {
			platform.onStart();
		}
	}
	
	public void onResume() {
		for (SdkObject platform : _platforms) {
			platform.onResume();
		}
	}
	
	public void onPause() {
		for (SdkObject platform : _platforms) {
			platform.onPause();
		}
	}
	
	public void onRestart() {
		for (SdkObject platform : _platforms) {
			platform.onRestart();
		}
	}
	
	public void onStop() {
		for (SdkObject platform : _platforms) {
			platform.onStop();
		}
	}
	
	public void onDestroy() {
		for (SdkObject platform : _platforms) {
			platform.onDestroy();
		}
	}
	
	public void onBackPressed() {
		for (SdkObject platform : _platforms) {
			platform.onBackPressed();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		for (SdkObject platform : _platforms) {
			platform.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
}
