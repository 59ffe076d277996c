/*
 * Shows a one-key register-and-login screen: the constructor inflates the layout, binds its views
 * and collects device details into a UserInfo. The first login click has no stored result, so
 * doLogin starts a background registration whose response is kept in result and whose username is
 * shown. The next click passes that response to doLogin, which saves the credentials, fills
 * TTWAppService's static login state, notifies the listener and finishes the activity. A separate
 * row toggles an auto-login flag kept in SharedPreferences.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Util;

import org.json.JSONObject;

public class KK_UserView extends BaseView {

	public ResultCode result;
	/**
	 * Becomes true only after a registration returns code 1; until then a click shows the
	 * registering dialog and onPostExecute dismisses it.
	 */
	private boolean genok;
	/**
	 * Static, so each new view replaces the listener that every instance's doLogin will notify.
	 */
	private static OnLoginListener loginListener;
	private UserInfo userinfo;
	public static String pwd;
	public static String username;
	private TextView tv_username;
	private Button btn_login;
	private CheckBox cb_auto_sign_in;
	private RelativeLayout rl_auto_login;
	public RelativeLayout rl_switch_login,rl_register;
	private SharedPreferences sp;

	public KK_UserView(Activity ctx,OnLoginListener listener) {
		acontext = ctx;
		loginListener = listener;
		inflater = (LayoutInflater) (ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		content_view =inflater.inflate(MResource.getIdByName(ctx, "layout", "kk_ttw_user"),
				null);
		initUI();
		initData();
	}
	
	
	@Override
	protected void initUI() {
		super.initUI();
		tv_username = (TextView)content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_username"));
		btn_login = (Button)content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_login"));
		cb_auto_sign_in = (CheckBox)content_view.findViewById(MResource.getIdByName(acontext, "id", "cb_auto_sign_in"));
		sp = acontext.getSharedPreferences("6071GameConfig", Context.MODE_PRIVATE);
		rl_auto_login=(RelativeLayout)content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_auto_login"));
		rl_switch_login=(RelativeLayout)content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_switch_login"));
		rl_register = (RelativeLayout)content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_register"));
	    btn_login.setOnClickListener(this);
	    // The checkbox ignores taps; the rl_auto_login row receives them and onClick sets the box,
	    // and this line restores the saved flag on open.
	    cb_auto_sign_in.setClickable(false);
	    rl_auto_login.setOnClickListener(this);
	    cb_auto_sign_in.setChecked(sp.getBoolean("auto_login", false));
	}

	/*
	 * 初始化 设备 等信息
	 */

	private void initData() {
		userinfo = new UserInfo();
		TelephonyManager tm = (TelephonyManager) acontext
				.getSystemService(Context.TELEPHONY_SERVICE);
		userinfo.imeil = tm.getDeviceId();
		// Built as line number, "||android", then the OS release; a null line number becomes the
		// text "null" through string concatenation.
		userinfo.deviceinfo = tm.getLine1Number() + "||android"
				+ android.os.Build.VERSION.RELEASE;
		userinfo.agent = TTWAppService.agentid;
	}
	
	@Override
	public void setOnClick(android.view.View.OnClickListener onclick) {
		rl_register.setOnClickListener(onclick);
		rl_switch_login.setOnClickListener(onclick);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==rl_auto_login.getId()){
			// The new value is the inverse of the stored flag, not of the checkbox, and commit
			// writes it synchronously.
			boolean autologin=!sp.getBoolean("auto_login", false);
			cb_auto_sign_in.setChecked(autologin);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("auto_login",autologin);
			editor.commit();
			Logger.msg("自动登录->"+autologin);
		}else if(v.getId()==btn_login.getId()){
			if (!genok)
				DialogUtil.showDialog(acontext, "正在注册...");
			// result is null until a registration task has finished, so the first click always
			// registers instead of logging in.
			doLogin(result);
		}
		
	}

	@Override
	public View getContentView() {
		return content_view;
	}
	/*
	 * 已注册则登录，否则先一键注册
	 */

	public void doLogin(ResultCode result) {
		if (result != null) {
			if (result.code == 1) {
				username = result.username;
				pwd = result.password;
				TTWAppService.ptbkey = result.ptbkey;
				LogincallBack loginCallback = new LogincallBack();
				// Whether or not a record exists, the user ends with one saved entry holding the
				// current password, since an existing one is deleted before saving.
				if (!UserLoginInfodao.getInstance(acontext)
						.findUserLoginInfoByName(result.username)) {
					UserLoginInfodao
							.getInstance(acontext).saveUserLoginInfo(
									result.username, result.password);
				} else {
					UserLoginInfodao
							.getInstance(acontext)
							.deleteUserLoginByName(result.username);
					UserLoginInfodao
							.getInstance(acontext)
							.saveUserLoginInfo(result.username, result.password);
				}
				TTWAppService.isLogin = true;
				// The shared field points at this view's UserInfo object, and the username is then
				// written onto that same object.
				TTWAppService.userinfo = userinfo;
				TTWAppService.userinfo.username = username;
				TTWAppService.ttb = result.ttb;
				TTWAppService.gttb = result.gttb;
				loginCallback.logintime = result.logintime;
				loginCallback.sign = result.sign;
				loginCallback.userId = result.userId;
				loginCallback.username = result.username;
				Util.toast(acontext, "登录成功");
				loginListener.loginSuccess(loginCallback);
				// Closes the hosting activity only after the listener has been told of the login.
				acontext.finish();
			} else {
				// Any code other than 1 repeats the registration rather than reporting an error
				// here.
				OneKeyRegister();
			}
		}else{
			OneKeyRegister();
		}
	}
	
	/*
	 * 调用一键注册方法
	 */
	public void OneKeyRegister() {
		// Without a network the button is re-enabled and any registering dialog is dismissed, so
		// the user can retry.
		if (!NetworkImpl.isNetWorkConneted(acontext)) {
			btn_login.setEnabled(true);
			DialogUtil.dismissDialog();
			Util.toast(acontext, "网络不给力，请检查网络设置");
			
		} else {
			if (userinfo == null)
				initData();
			new UserOneKeyRegisterTask().execute();
		}
	}
	
	/*
	 * 一键注册后台交互
	 */
	private class UserOneKeyRegisterTask extends
			AsyncTask<Void, Void, ResultCode> {

		public UserOneKeyRegisterTask() {

		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			// Runs on a worker thread, sending userinfo as a JSON string; the returned ResultCode
			// goes to onPostExecute on the UI thread.
			JSONObject json = userinfo.buildJson();
			ResultCode result = GetDataImpl
					.getInstance(acontext)
					.UserOneKeyRegister(json.toString());
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			// An exception while dismissing is only printed, so the result handling below still
			// runs.
			try {
				if (!genok)
					DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result != null) {
				// Stored whatever its code, so the next click's doLogin either logs in (code 1) or
				// registers again.
				KK_UserView.this.result = result;
				if (result.code == 1) {
					genok = true;
					tv_username.setText(result.username);
				} else {
					Util.toast(acontext, (result.msg!=null)?result.msg:"服务器内部错误，请您联系客服");
				}
			} else {
				Util.toast(acontext, "服务器内部错误，请您联系客服");

			}
			// Re-enabled after success, error or a null response alike.
			btn_login.setEnabled(true);
		}

	}
}
