package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment SDK (billing, not part of this project). Every order is answered
 * unpaid (resultStatus 6001, cancelled by the user); only a test's own call to
 * {@link #answerPaid} makes it answer paid (9000).
 */
public class PayTask {
	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public String pay(String orderInfo) {
		return paid ? "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
