package com.jaeger.util.sdk.platform.payPlatform;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the Google Play and 金流 billing services, which can't be had here. Every order is
 * answered unpaid with its pay_style; only a test's own call to {@link #answerPaid} makes it
 * answer paid, with the order as pay_info.
 */
public class LocalPayPlatform extends SdkPayPlatform {
	private static boolean paid = false;
	private final int payStyle;

	public LocalPayPlatform(Context context, int payStyle) {
		super(context);
		this.payStyle = payStyle;
	}

	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	@Override
	public void pay(Bundle params) {
		super.pay(params);
		Bundle data = new Bundle();
		data.putInt(PAY_PLAT_TYPE, payStyle);
		JSONObject order = new JSONObject();
		try {
			for (String key : params.keySet()) {
				order.put(key, params.get(key));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		data.putString(RESULT_PAY_INFO, order.toString());
		setListenerCallbakResult(CALLBACK_RESULT_PAY, paid, data);
	}
}
