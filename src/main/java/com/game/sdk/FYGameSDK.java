/*
 * Singleton entry point for the game. initSDK stores the activity and device details in
 * TTWAppService, fetches payment channels on a pool thread, and reports the result on the main
 * thread. login and pay hand their listeners to LoginActivity and ChargeActivity through static
 * fields before starting those screens, so only the latest listener of each kind is kept. Login
 * state lives in TTWAppService.isLogin: pay checks it, and exitSDK and switchUser clear it.
 * initSDK must run first, because the float button and switchUser use the activity it stores.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatViewImpl;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ThreadPoolManager;

/** SDK 入口：初始化、登录、支付、悬浮按钮 */
public class FYGameSDK {
	private static FYGameSDK instance;
	private Activity activity;
	private Runnable switchUserCallback;
	private boolean openLogout = false;
	private FloatViewImpl floatView;

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls share one
	 * instance.
	 */
	public static synchronized FYGameSDK defaultSDK() {
		if (instance == null) {
			instance = new FYGameSDK();
		}
		return instance;
	}

	/** 向服务器取支付渠道，结果异步回调给 listener；switchUserCallback 在切换帐号时运行 */
	public void initSDK(final Activity activity, final OnSDKInitListener listener, Runnable switchUserCallback) {
		this.activity = activity;
		this.switchUserCallback = switchUserCallback;
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		TTWAppService.dm = new UserInfo();
		TTWAppService.dm.imeil = tm.getDeviceId();
		// A null line number is concatenated as text, giving for example null||android9.
		TTWAppService.dm.deviceinfo = tm.getLine1Number() + "||android" + Build.VERSION.RELEASE;
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				// This runs on a pool thread because init does network I/O; the listener is then
				// called on the main looper, so it may touch UI.
				final boolean ready = GetDataImpl.getInstance(activity).init();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (ready) {
							listener.initSuccess();
						} else {
							listener.initFailure();
						}
					}
				});
			}
		});
	}

	public void login(Activity activity, boolean isLandscape, OnLoginListener listener) {
		LoginActivity.loginListener = listener;
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/** money 为元 */
	public void pay(Activity activity, String roleid, String money, String serverid, String productname,
			String productdesc, String fcallbackurl, String attach, OnPaymentListener listener) {
		// Without a login, the listener gets an error at once and no screen opens. money is still
		// parsed here, so a non-numeric string throws NumberFormatException.
		if (!TTWAppService.isLogin) {
			PaymentErrorMsg error = new PaymentErrorMsg();
			error.msg = "请先登录";
			error.money = Float.parseFloat(money);
			listener.paymentError(error);
			return;
		}
		ChargeActivity.paymentListener = listener;
		Intent intent = new Intent(activity, ChargeActivity.class);
		intent.putExtra("roleid", roleid);
		// Sent as float yuan, for example "12" becomes 12.0f.
		intent.putExtra("money", Float.parseFloat(money));
		intent.putExtra("serverid", serverid);
		intent.putExtra("productname", productname);
		intent.putExtra("productdesc", productdesc);
		intent.putExtra("fcallbackurl", fcallbackurl);
		intent.putExtra("attach", attach);
		activity.startActivity(intent);
	}

	public void createFloatButton() {
		// Reused across calls until removeFloatButton clears it.
		if (floatView == null) {
			floatView = FloatViewImpl.getInstance(activity);
		}
		floatView.ShowFloat();
	}

	public void removeFloatButton() {
		if (floatView != null) {
			floatView.removeFloat();
			floatView = null;
		}
	}

	public void exitSDK() {
		removeFloatButton();
		TTWAppService.isLogin = false;
	}

	/** 悬浮菜单显示“退出登录” */
	public void openLogout() {
		openLogout = true;
	}

	public boolean isOpenLogout() {
		return openLogout;
	}

	/** 结束当前登录，通知游戏，再打开登录界面 */
	public void switchUser() {
		// Clearing login first makes pay refuse from here on.
		TTWAppService.isLogin = false;
		TTWAppService.userinfo = null;
		removeFloatButton();
		if (switchUserCallback != null) {
			switchUserCallback.run();
		}
		// Reopens the login screen with the listener from the last login call.
		login(activity, false, LoginActivity.loginListener);
	}

	public String getVersion() {
		return "1.0";
	}
}
