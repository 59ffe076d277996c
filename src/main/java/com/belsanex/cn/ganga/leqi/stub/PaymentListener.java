/*
 * Reports the SDK payment result through the PayInfo now held by the owning LeqiCharger. It sends
 * "success" or "fail" to payCallback when one is set; errors also log the code, message and
 * amount.
 */
package com.belsanex.cn.ganga.leqi.stub;

import android.util.Log;

import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

final class PaymentListener implements OnPaymentListener
{

	private LeqiCharger charger;

	PaymentListener(LeqiCharger charger)
	{
		this.charger = charger;
	}

	@Override
	public final void paymentSuccess(PaymentCallbackInfo payInfo)
	{
		// payInfo is read when the callback fires, so it reflects the latest pay or charge call.
		if (this.charger.payInfo.payCallback != null) {
			this.charger.payInfo.payCallback.onSuccess("success");
		}
	}

	@Override
	public final void paymentError(PaymentErrorMsg error)
	{
			Log.e("leqiyouxi", "充值失败：code:" + error.code + "  ErrorMsg:" + error.msg + "  预充值的金额：" + error.money);
			if (this.charger.payInfo.payCallback != null) {
				this.charger.payInfo.payCallback.onFailed("fail");
			}
	}
}
