package com.belsanex.cn.ganga.base;

import android.content.Context;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public interface ICharger {
	void pay(Context context, PayInfo payInfo);

	void charge(Context context, PayInfo payInfo);
}
