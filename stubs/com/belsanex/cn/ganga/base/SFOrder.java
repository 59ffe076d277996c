package com.belsanex.cn.ganga.base;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public class SFOrder {
	public String orderId;
}
