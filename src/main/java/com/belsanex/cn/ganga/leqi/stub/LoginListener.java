/*
 * Carries one login request's activity and extra object through the SDK login and hands the
 * outcome to the owning LeqiUserManager. Success becomes an SFOnlineUser built from the callback's
 * user id, name and sign; an error becomes its message text.
 */
package com.belsanex.cn.ganga.leqi.stub;

import android.app.Activity;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

final class LoginListener implements OnLoginListener
{

    private final Activity activity;
    private final Object extra;
	private LeqiUserManager owner;

    LoginListener(LeqiUserManager owner, Activity activity, Object extra)
    {
		this.owner = owner;
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public final void loginSuccess(LogincallBack info)
    {
        SFOnlineUser sfuser = ISFOnlineUserHoloder.createUser(activity, info.userId, info.username, info.sign);
        owner.onLoginSuccess(sfuser, extra);
		// The float button is shown only after the game has been told of the login.
		LeqiActivityStub.getSdk().createFloatButton();
    }

    @Override
    public final void loginError(LoginErrorMsg info)
    {
        owner.onLoginFailed(info.msg, extra);
    }
}
