package com.belsanex.cn.ganga.leqi.stub;

import com.belsanex.cn.ganga.base.IInitListener;

/**
 * Holds the aggregator's init listener, which InitSdkListener tells the SDK init result.
 */
public final class InitListenerFactory
{
	/**
	 * One listener per process: setting it again replaces the old one, and it is null until set.
	 */
	private static IInitListener initListener;

	public static IInitListener getInitListener()
	{
		return initListener;
	}

	public static void setInitListener(IInitListener listener)
	{
		initListener = listener;
	}
}
