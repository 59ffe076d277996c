/*
 * Runs a payment in two stages. pay or charge stores the context and PayInfo, sets isCharge, and
 * calls the base createOrder with this object as the DoAfter callback. On success, startPayment
 * turns the unit price from fen into yuan, multiplies by the count and formats two decimals. It
 * then calls FYGameSDK.pay with role data from LeqiExtend and channelId from ConfigReader, and
 * PaymentListener reports through payInfo.payCallback. payInfo is a single field, so a second
 * request overwrites the first before its callbacks arrive.
 */
package com.belsanex.cn.ganga.leqi.stub;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.FYGameSDK;
import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;
import com.belsanex.cn.ganga.leqi.config.ConfigReader;

import java.math.BigDecimal;

public final class LeqiCharger extends Charger implements DoAfter
{
	private Context context;
	@Override
	public final void pay(Context context, PayInfo payInfo)
	{
		this.context = context;
		payInfo.isCharge = false;
		this.payInfo = payInfo;
		this.createOrder(context, payInfo, this, null);
	}

	@Override
	public final void charge(Context context, PayInfo payInfo)
	{
		this.context = context;
		payInfo.isCharge = true;
		this.payInfo = payInfo;
		this.createOrder(context, payInfo, this, null);
	}
	
	/**
	 * Package-private so PaymentListener can reach payCallback through it.
	 */
	PayInfo payInfo;
	
	@Override
	public final void afterFailed(String message, Exception e)
	{
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onFailed(message);
		}
	}
	
	@Override
	public final void afterSuccess(SFOrder order)
	{
		// Both branches call startPayment, so charge and pay follow the same SDK path.
		if (payInfo.isCharge) {
			startPayment(order);
		} else {
			startPayment(order);
		}
	}
	
	private void startPayment(SFOrder order) {
		// 此处将商品单价的单位由分转人民币元
		SFMoney sfMoney = SFMoney.createFromRMBFen(new BigDecimal(payInfo.unitPrice));
		// Example: unitPrice 150 fen with defaultCount 2 gives 300 fen, which valueOfRMBYuan turns
		// into 3 yuan.
		BigDecimal productMoneyValue = sfMoney.multiply(new BigDecimal(payInfo.defaultCount)).valueOfRMBYuan();
		// 保留两位小数
		String productPrice = String.format("%.2f", productMoneyValue.floatValue());
		FYGameSDK sdk = LeqiActivityStub.getSdk();
		// The context is cast to Activity, so pay or charge must receive an Activity or this
		// throws ClassCastException. itemName fills two arguments, and order.orderId links the SDK
		// payment to the created order.
		sdk.pay((Activity) context, LeqiExtend.roleIdValue, productPrice,
				LeqiExtend.roleNameValue,
				payInfo.itemName, payInfo.itemName, ConfigReader.getInstance().channelId, 
				order.orderId,new PaymentListener(this));
	}
}
