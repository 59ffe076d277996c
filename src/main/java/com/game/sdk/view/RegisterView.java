/*
 * A registration screen that checks a typed user name and password, sends them with device details
 * to the server on a background task, and on success stores the account locally, marks the SDK as
 * logged in and notifies the login listener. The constructor inflates the layout, fills the
 * UserInfo and then binds views, and the button click drives validation and the task. Registration
 * results are kept in static fields shared with other code.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.game.sdk.TTWAppService;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterView extends BaseView{

	/** 是否是自注册的 */
	public static boolean isSelfRegister = false;
	/** 登录用户名 */
	public static String username;
	/** 密码 */
	public static String pwd;
	
	private UserInfo userinfo;
	
	private EditText et_username;
	
	private EditText et_pwd;
	
	private Button btn_game_in;
	
	public RelativeLayout rl_login;//注册页面切换到登录页面
	public RelativeLayout rl_quick_login;//注册页面切换到快速注册
	
	/**
	 * Static, so each new RegisterView replaces the listener that any running task will notify.
	 */
	private static OnLoginListener loginListener;
	
	public RegisterView(Activity ctx, OnLoginListener listener) {
		acontext = ctx;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loginListener = listener;
        content_view = inflater
				.inflate(MResource.getIdByName(ctx, "layout", "ttw_register"), null);
        // initData needs acontext set above, and initUI needs content_view already inflated.
        initData();
		initUI();
	}

	@Override
	protected void initUI() {
		super.initUI();
		et_username = (EditText) content_view.findViewById(MResource.getIdByName(acontext, "id", "et_username"));
		et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(acontext, "id", "et_pwd"));
		rl_login = (RelativeLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_login"));
		rl_quick_login = (RelativeLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_quick_login"));
		btn_game_in = (Button) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_game_in"));
		// Only the game-in button uses this view as its handler; the two layout switches get an
		// outside handler through setOnClick.
		btn_game_in.setOnClickListener(this);
	}
	
	/**
	 * 初始化UserInfo的信息
	 */
	private void initData(){
		userinfo = new UserInfo();
		// deviceinfo joins the line number and OS release, e.g. "null||android9" when no number is
		// returned, since string concatenation prints null.
		TelephonyManager tm = (TelephonyManager) acontext.getSystemService(Context.TELEPHONY_SERVICE); 
		userinfo.imeil = tm.getDeviceId();
		userinfo.deviceinfo = tm.getLine1Number()+"||android"+Build.VERSION.RELEASE;
		userinfo.agent = TTWAppService.agentid;
	}
	
	@Override
	public void setOnClick(View.OnClickListener onclick){
		rl_login.setOnClickListener(onclick);
		rl_quick_login.setOnClickListener(onclick);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(acontext, "id", "btn_game_in")) {
			String username = et_username.getText().toString().trim();
			String password = et_pwd.getText().toString().trim();
			// Matches any character in the CJK ideograph range; a name containing one fails the
			// checks below.
			Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
			// Checks run in order and only the first failure is shown, e.g. "abc12" passes the
			// empty checks and fails on length 5 < 6.
			if (TextUtils.isEmpty(username)) {
				Util.toast(acontext, "请输入账号");
			} else if (TextUtils.isEmpty(password)) {
				Util.toast(acontext, "请输入密码");
			} else if (username.length() < 6 || username.length() > 16||pat.matcher(username).find()) {
				Util.toast(acontext, "账号只能由6至16位英文或数字组成");
			} else if (password.length() < 6 || password.length() > 16||pat.matcher(password).find()) {
				Util.toast(acontext, "密码只能由6至16位16位英文或数字组成");
			} else {
				// Rebuilds the device fields if userinfo was lost, so the task never sees a null
				// object.
				if(userinfo == null){
					initData();
				}
				userinfo.username = username;
				userinfo.password = password;
				DialogUtil.showDialog(acontext, "正在注册帐号...");
				new RegisterAsyTask().execute();
			}
		}
	}
	
	@Override
	public View getContentView() {
		return content_view;
	}

	private class RegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userinfo.buildJson();
			ResultCode result = GetDataImpl.getInstance(acontext).register(json.toString());
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				// A failed dismiss is only printed, so the result is still handled.
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success needs a result and code 1; anything else goes to the error toast.
			if (result != null && result.code == 1) {
				isSelfRegister = true;
				// Here username is the static field, not the local in onClick.
				username = result.username;
				pwd = result.password;
				TTWAppService.ptbkey = result.ptbkey;
				/*
				 * 注册成功后，先判断数据库是否有这个账号，如果没有就保存，如果有就覆盖
				 */
				LogincallBack loginCallback = new LogincallBack();
				if (!UserLoginInfodao.getInstance(acontext)
						.findUserLoginInfoByName(result.username)) {
					UserLoginInfodao.getInstance(acontext).saveUserLoginInfo(
							result.username, result.password);
				} else {
					// An existing row for the name is deleted first, so the saved password is the
					// new one.
					UserLoginInfodao.getInstance(acontext).deleteUserLoginByName(
							result.username);
					UserLoginInfodao.getInstance(acontext).saveUserLoginInfo(
							result.username, result.password);
				}
				TTWAppService.isLogin = true;
				TTWAppService.userinfo = userinfo;
				loginCallback.logintime = result.logintime;
				loginCallback.userId = result.userId;
				loginCallback.sign = result.sign;
				loginCallback.username = result.username;
				loginListener.loginSuccess(loginCallback);
				Util.toast(acontext, "登录成功");
				// Closes the host activity once the listener has the login data.
				acontext.finish();
			}else{
				String s = "服务器内部错误，请您联系客服";
				// A null result shows the fixed server-error text; otherwise the server's msg is
				// shown.
				if(result != null){
					s = result.msg;
				}
				Util.toast(acontext, s);
			}
		
		}
	}
}
