package com.ipaynow.plugin.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the IPayNow plugin's order message builder (not part of this project): the
 * order's fields as key=value pairs, sorted by key, joined by '&', empty ones left out.
 */
public class PreSignMessageUtil {
	public String appId;
	public String mhtOrderNo;
	public String mhtOrderName;
	public String mhtOrderType;
	public String mhtCurrencyType;
	public String mhtOrderAmt;
	public String mhtOrderDetail;
	public String mhtOrderTimeOut;
	public String mhtOrderStartTime;
	public String notifyUrl;
	public String mhtCharset;
	public String payChannelType;
	public String mhtReserved;

	public String generatePreSignMessage() {
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("appId", appId);
		fields.put("mhtOrderNo", mhtOrderNo);
		fields.put("mhtOrderName", mhtOrderName);
		fields.put("mhtOrderType", mhtOrderType);
		fields.put("mhtCurrencyType", mhtCurrencyType);
		fields.put("mhtOrderAmt", mhtOrderAmt);
		fields.put("mhtOrderDetail", mhtOrderDetail);
		fields.put("mhtOrderTimeOut", mhtOrderTimeOut);
		fields.put("mhtOrderStartTime", mhtOrderStartTime);
		fields.put("notifyUrl", notifyUrl);
		fields.put("mhtCharset", mhtCharset);
		fields.put("payChannelType", payChannelType);
		fields.put("mhtReserved", mhtReserved);
		StringBuilder message = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getValue() != null && field.getValue().length() > 0) {
				message.append(message.length() > 0 ? "&" : "").append(field.getKey()).append('=')
						.append(field.getValue());
			}
		}
		return message.toString();
	}
}
