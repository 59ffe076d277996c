package com.belsanex.cn.ganga.base;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public interface IInitListener {
	void onResponse(String tag, String value);
}
