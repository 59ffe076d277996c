/*
 * Phone-binding screen hosted inside a `LoginActivity`. The user enters a phone number, requests
 * an SMS code, then submits that code. `onClick` validates the input and starts `SendCodeAsyTask`
 * or `CheckCodeAsyTask`. Each task calls `GetDataImpl` off the UI thread, then parses the JSON
 * reply on the UI thread: status 1 is success, and anything else toasts the reply's `data` field.
 * A successful send starts a 60-second countdown on the code button, while a successful check logs
 * in through the activity and closes it.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: KK_BindPhoneView 
* @Description: 手机绑定 view
* 
*/
public class KK_BindPhoneView extends BaseView   {
	public static String username;
	public static String pwd;
	public static boolean isSelfRegister = false;
	/**
	 * Static, so each new instance replaces the listener for all instances.
	 */
	private static OnLoginListener loginListener;
	private SharedPreferences sp;
	private TextView tv_kefu;
	/**
	 * A `Handler` built with no arguments binds to the constructing thread's looper. The countdown
	 * touches `btn_code`, so this view must be created on the UI thread.
	 */
	final Handler handler = new Handler();
	private int secondes = 60;

	/**
	 * `acontext` must be set before inflating and before `initUI`, since every id lookup uses it.
	 */
	public KK_BindPhoneView(Activity ctx,OnLoginListener listener) {
        acontext = ctx;
		loginListener = listener;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(MResource.getIdByName(ctx, "layout",
				"kk_ttw_bind_phone"), null);
		initUI();
		initData();
	}
	
	private EditText et_username;
	private EditText et_code;
	private Button  btn_code;
	private Button btn_game_in;
	
	@Override
	protected  void initUI() {
		super.initUI();
		et_username = (EditText) content_view
				.findViewById(MResource.getIdByName(acontext, "id", "et_username"));
		et_code = (EditText) content_view
				.findViewById(MResource.getIdByName(acontext, "id", "et_code"));
		btn_code= (Button) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "btn_code"));
		btn_game_in = (Button) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "btn_game_in"));
		btn_game_in.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		
		tv_kefu = (TextView) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "tv_kefu"));
		
		// Missing values are written back into the shared `TTWAppService` fields. The plain text
		// set below replaces the HTML text that `super.initUI` already put into the same view.
		if(TTWAppService.service_tel==null)
			TTWAppService.service_tel = "020-00000000";
		if(TTWAppService.service_qq==null)
			TTWAppService.service_qq = "10000001";
		
		tv_kefu.setText("客服电话："+TTWAppService.service_tel+" 客服qq群："+TTWAppService.service_qq);
		sp = acontext.getSharedPreferences("6071GameConfig", Context.MODE_PRIVATE);
	
	}


	/**
	 * 验证码发送后按钮倒计时 60 秒
	 */
	private void codeRefresh() {
		// Reset on every send, so a repeat request restarts the count from 60.
		secondes = 60;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				// Post-decrement trace: the first tick, 1 s in, sees 60 and shows 59. The sixtieth
				// tick sees 1 and shows 0. The sixty-first tick sees 0 and re-enables the button,
				// leaving `secondes` at -1 until the next reset.
				if (secondes-- <= 0) {
					btn_code.setEnabled(true);
					btn_code.setText("发送验证码");
				} else {
					btn_code.setEnabled(false);
					btn_code.setText("重新发送(" + secondes + ")");
					handler.postDelayed(this, 1000);
				}
			}
		};
		// A new send stops the earlier chain, so only one counts secondes down.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(runnable, 1000);
	}

	private void initData() {
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_code.getId()) {
			String phone = this.et_username.getText().toString();
			if (!Util.isPhone(phone)) {
				Util.toast(acontext, "输入的手机号不正确");
				return;
			}
			// Both tasks dismiss this dialog in `onPostExecute`, whatever the outcome.
			DialogUtil.showDialog(acontext, "正在发送验证码...");
			SendCodeAsyTask sendCodeAsyTask = new SendCodeAsyTask();
			sendCodeAsyTask.phone = phone;
			sendCodeAsyTask.execute();
		}
		if (v.getId() == btn_game_in.getId()) {
			String phone = this.et_username.getText().toString();
			String code = this.et_code.getText().toString();
			if (!Util.isPhone(phone)) {
				Util.toast(acontext, "输入的手机号不正确");
				return;
			}
			// Only the length is checked here, so six characters of any kind pass.
			if (code.length()!=6) {
				Util.toast(acontext, "输入的验证码不正确");
				return;
			}
			DialogUtil.showDialog(acontext, "正在验证...");
			CheckCodeAsyTask checkCodeAsyTask = new CheckCodeAsyTask();
			checkCodeAsyTask.phone = phone;
			checkCodeAsyTask.code = code;
			checkCodeAsyTask.execute();
		}
	}
	
	private class SendCodeAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		public String phone;

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode result = new ResultCode();
			// The raw reply string is kept unparsed; all JSON handling happens on the UI thread in
			// `onPostExecute`.
			String msg = GetDataImpl.getInstance(acontext).sendCodeByPhone(phone);
			result.msg = msg;
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			if (result != null) {
				try {
					// A null or malformed reply, or one missing `status` or `data`, lands in one
					// of the catches and shows the same generic error toast.
					JSONObject jsonObject = new JSONObject(result.msg);
					int status = jsonObject.getInt("status");
					if (status == 1) {
						Util.toast(acontext, "验证码已经发送成功，请注意查收短信");
						// The countdown starts only after the server confirms the send, so a
						// failed request leaves the button usable.
						codeRefresh();
					} else {
						String msg = jsonObject.getString("data");
						Util.toast(acontext, msg);
					}
				} catch (JSONException e) {
					Util.toast(acontext, "服务器内部错误，请您联系客服");
				} catch (Exception e2) {
					Util.toast(acontext, "服务器内部错误，请您联系客服");
				}
			} else {
				Util.toast(acontext, "服务器内部错误，请您联系客服");
			}
		}
	}
	
	private class CheckCodeAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		public String phone;
		public String code ;
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode result = new ResultCode();
			
			// acontext is a LoginActivity; before one-key register has made its account there is no
			// username to bind, and the server refuses the code.
			ResultCode account = ((LoginActivity) acontext).result;
			String username = account == null ? null : account.username;
			String msg = GetDataImpl.getInstance(acontext).checkCodeByPhone(phone,code,username);
			result.msg = msg;
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result.msg);
					int status = jsonObject.getInt("status");
					if (status == 1) {
						((LoginActivity) acontext).doLogin();
						acontext.finish();
					} else {
						String msg = jsonObject.getString("data");
						Util.toast(acontext, msg);
					}
				} catch (JSONException e) {
					Util.toast(acontext, "服务器内部错误，请您联系客服");
				} catch (Exception e2) {
					Util.toast(acontext, "服务器内部错误，请您联系客服");
				}
			} else {
				Util.toast(acontext, "服务器内部错误，请您联系客服");
			}
		}
	}

	/**
	 * Left empty like the base version: clicks are wired to `this` in `initUI` instead.
	 */
	@Override
	public void setOnClick(OnClickListener onclick) {

	}

	@Override
	public View getContentView() {
		return content_view;
	}


}
