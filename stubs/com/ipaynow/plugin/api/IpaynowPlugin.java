package com.ipaynow.plugin.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Stand-in for the IPayNow payment plugin (billing, not part of this project). It answers the
 * calling activity's onActivityResult, as the plugin does: cancelled (respCode 02) for every
 * order, unless a test's own call to {@link #answerPaid} makes it answer paid (00).
 */
public class IpaynowPlugin {
	private static ProgressDialog loading;
	private static boolean paid = false;

	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void setPayLoading(ProgressDialog dialog) {
		loading = dialog;
	}

	public static void pay(final Activity activity, String message) {
		final Intent answer = new Intent().putExtra("respCode", paid ? "00" : "02")
				.putExtra("respMsg", paid ? "支付成功" : "用户取消");
		loading.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loading.dismiss();
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class,
							int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, 0, Activity.RESULT_OK, answer);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
