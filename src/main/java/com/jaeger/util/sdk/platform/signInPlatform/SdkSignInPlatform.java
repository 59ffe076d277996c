/*
 * Base for sign-in platforms. login, logout and changeAccount only show the loading progress, and
 * outcomes return through setListenerCallbakResult. It wraps each result with getSdkResult and
 * dispatches by type code to the init listener or to the login listener's onLogin or onLogout.
 */
package com.jaeger.util.sdk.platform.signInPlatform;

import android.content.Context;
import android.os.Bundle;

import com.jaeger.util.sdk.SdkObject;
import com.jaeger.util.sdk.SdkResult;

public class SdkSignInPlatform extends SdkObject
{

	/**
	 * 结果回调码
	 */
	public static final int CALLBACK_RESULT_INIT_SDK = 1;
	public static final int CALLBACK_RESULT_LOGIN = 2;
	public static final int CALLBACK_RESULT_LOGOUT = 3;

	/**
	 * 用户ID
	 */
	public static final String RESULT_USER_ID = "user_id";


	/**
	 * 初始化回调
	 */
	public CommonResultListener _initSdkCRL = null;

	/**
	 * 初始化结果侦听
	 */
	public void setInitResultListener(CommonResultListener initCRL)
	{
		// Needed before a CALLBACK_RESULT_INIT_SDK callback, which calls this listener without a
		// null check.
		this._initSdkCRL = initCRL;
	}



	public SdkSignInPlatform(Context context)
	{
		super(context);
	}

	@Override
	public void initPlatformSdk()
	{
	}

	/*--------------------------登录---------------------------------------------------*/
	/**
	 * 登录
	 */
	public void login()
	{
		showLoadingProgress();
	}

	/**
	 * 注销
	 */
	public void logout()
	{
		showLoadingProgress();
	}

	/**
	 * 切换账号
	 */
	public void changeAccount()
	{
		showLoadingProgress();
	}

	// 登录
	public LoginResultListener _loginSdkCRL = null;

	/**
	 * 登录结果侦听
	 */
	public interface LoginResultListener {
		/**
		 * 登录
		 * 
		 * @param result 登录结果
		 */
		void onLogin(SdkResult result);

		/**
		 * 退出登录
		 * 
		 * @param result 登出结果
		 */
		void onLogout(SdkResult result);
	}

	public void setLoginResultListener(LoginResultListener loginCRL)
	{
		// Serves both the login and logout result codes, and neither checks it for null.
		_loginSdkCRL = loginCRL;
	}

	/**
	 * 回调
	 * 
	 * @param type
	 * @param result
	 * @param data 回调数据
	 */
	public void setListenerCallbakResult(int type, boolean result, Bundle data)
	{
		super.setListenerCallbakResult();
		SdkResult cr = getSdkResult(result, data);
		switch (type)
		{
			case CALLBACK_RESULT_INIT_SDK:
				_initSdkCRL.onComplete(cr);
				break;
			case CALLBACK_RESULT_LOGIN:
				_loginSdkCRL.onLogin(cr);
				break;
			case CALLBACK_RESULT_LOGOUT:
				// Runs on into default, which only breaks.
				_loginSdkCRL.onLogout(cr);
			default:
				break;
		}
	}

}
