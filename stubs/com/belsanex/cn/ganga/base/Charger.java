package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the channel aggregator library's charger base. createOrder makes an order with a
 * fresh id, or fails when the price is not positive.
 */
public abstract class Charger implements ICharger {

	public void createOrder(Context context, PayInfo payInfo, DoAfter doAfter, Object extra) {
		if (payInfo.unitPrice <= 0 || payInfo.defaultCount <= 0) {
			doAfter.afterFailed("price must be positive", null);
			return;
		}
		SFOrder order = new SFOrder();
		order.orderId = UUID.randomUUID().toString().replace("-", "");
		doAfter.afterSuccess(order);
	}
}
