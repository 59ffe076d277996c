package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public class PayInfo {
	public String itemName;
	/** 单价，单位分 */
	public int unitPrice;
	public int defaultCount = 1;
	public boolean isCharge;
	public SFOnlinePayResultListener payCallback;
}
