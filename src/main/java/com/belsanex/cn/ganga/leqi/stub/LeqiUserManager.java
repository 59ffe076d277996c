/*
 * Bridges login to the SDK and relays results to the game's listener. login starts the SDK login
 * with a LoginListener, which calls onLoginSuccess or onLoginFailed here. Each of those forwards
 * to the listener from setUserListener when one is set. Until SDK init has succeeded, login only
 * logs.
 */
package com.belsanex.cn.ganga.leqi.stub;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class LeqiUserManager implements IUserManager, SFOnlineLoginListener
{
	private SFOnlineLoginListener userListener;

	@Override
	public final void login(Activity activity, Object extra)
	{
		// No failure callback is sent on this branch, so a game calling login before init
		// completes gets no response.
		if (!LeqiActivityStub.isInitialized()) {
			Log.e("leqi", "初始化未完成");
		} else {
			LeqiActivityStub.getSdk().login(activity,false,new LoginListener(this, activity, extra));
		}
	}

	@Override
	public final void logout(Activity activity, Object extra)
	{
		// Opens the SDK logout and hides the float button, then reports onLogout to the game at
		// once without waiting for the SDK.
		LeqiActivityStub.getSdk().openLogout();
		LeqiActivityStub.getSdk().removeFloatButton();
		onLogout(extra);
	}

	@Override
	public final void setUserListener(Activity activity, SFOnlineLoginListener listener)
	{
		userListener = listener;
	}

	@Override
	public final void onLogout(Object extra)
	{
		if(userListener != null) {
			userListener.onLogout(extra); 
		}
	}

	@Override
	public final void onLoginSuccess(SFOnlineUser sfuser, Object extra)
	{
		if(userListener != null) {
			userListener.onLoginSuccess(sfuser, extra);
		}
	}

	@Override
	public final void onLoginFailed(String message, Object extra)
	{
		if(userListener != null) {
			userListener.onLoginFailed(message, extra);
		}
	}
}
