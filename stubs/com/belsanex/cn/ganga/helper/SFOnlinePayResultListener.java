package com.belsanex.cn.ganga.helper;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public interface SFOnlinePayResultListener {
	void onSuccess(String message);

	void onFailed(String message);
}
