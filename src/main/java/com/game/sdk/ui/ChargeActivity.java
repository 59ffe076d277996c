/*
 * Charge screen opened by pay. Its content comes from a ChargeView that gets this activity as its
 * host, and the view's back control finishes the screen. The result of an external payment
 * activity is reported to the static paymentListener set by pay.
 */
package com.game.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.game.sdk.domain.OnChargerListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.view.ChargeView;

/** 充值界面 */
public class ChargeActivity extends FragmentActivity implements OnChargerListener {
	public static OnPaymentListener paymentListener;
	/** "1"：正在等现在支付插件的结果 */
	public static String isnowpay = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChargeView chargeView = new ChargeView(this, this);
		chargeView.setBackOnlist(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(chargeView.getContentView());
	}

	/** 现在支付插件的结果：respCode 00 成功，02 取消，其它失败 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results count only while isnowpay is "1". The flag is reset before handling, so a
		// repeated result is ignored.
		if (!"1".equals(isnowpay) || data == null) {
			return;
		}
		isnowpay = "0";
		// The amount comes from the money extra that pay put on the starting intent.
		float money = getIntent().getFloatExtra("money", 0f);
		String respCode = data.getStringExtra("respCode");
		if ("00".equals(respCode)) {
			PaymentCallbackInfo info = new PaymentCallbackInfo();
			info.money = money;
			info.msg = data.getStringExtra("respMsg");
			paymentListener.paymentSuccess(info);
			// The screen closes only on success; after an error it stays open for another attempt.
			finish();
		} else {
			PaymentErrorMsg error = new PaymentErrorMsg();
			// Any code other than 00 is reported as an error, for example 02 gives code 2. A null
			// or non-numeric code throws NumberFormatException.
			error.code = Integer.parseInt(respCode);
			error.msg = data.getStringExtra("respMsg");
			error.money = money;
			paymentListener.paymentError(error);
		}
	}
}
