/*
 * Amount in yuan and message reported for a successful payment.
 */
package com.game.sdk.domain;

public class PaymentCallbackInfo {
	public float money;
	public String msg;
}
