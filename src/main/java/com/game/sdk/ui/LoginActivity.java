/*
 * Login screen that swaps its content among the user, register and phone-binding views as they are
 * clicked, all sharing the static loginListener. It copies the account from the user view so the
 * binding view and doLogin can act on it. Backing out reports a cancellation.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.MResource;
import com.game.sdk.view.KK_BindPhoneView;
import com.game.sdk.view.KK_UserView;
import com.game.sdk.view.RegisterView;

/** 登录界面：一键注册登录、帐号注册、手机绑定 */
public class LoginActivity extends Activity implements View.OnClickListener {
	public static OnLoginListener loginListener;
	/** 手机绑定的帐号：一键注册得到的那个 */
	public ResultCode result;
	private KK_UserView userView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userView = new KK_UserView(this, loginListener);
		userView.setOnClick(this);
		setContentView(userView.getContentView());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are looked up by name at run time, so the layouts must define these names. Any other
		// clicked id returns to the user view.
		if (id == MResource.getIdByName(this, "id", "rl_register")) {
			RegisterView registerView = new RegisterView(this, loginListener);
			registerView.setOnClick(this);
			setContentView(registerView.getContentView());
		} else if (id == MResource.getIdByName(this, "id", "rl_switch_login")) {
			// The user view's account is copied before the binding view is shown; doLogin later
			// passes it back to the user view.
			result = userView.result;
			setContentView(new KK_BindPhoneView(this, loginListener).getContentView());
		} else {
			setContentView(userView.getContentView());
		}
	}

	public void doLogin() {
		userView.doLogin(result);
	}

	@Override
	public void onBackPressed() {
		// Reported with code -1 before the activity finishes.
		loginListener.loginError(new LoginErrorMsg(-1, "取消登录"));
		super.onBackPressed();
	}
}
