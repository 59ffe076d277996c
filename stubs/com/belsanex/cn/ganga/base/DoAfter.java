package com.belsanex.cn.ganga.base;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public interface DoAfter {
	void afterSuccess(SFOrder order);

	void afterFailed(String message, Exception e);
}
