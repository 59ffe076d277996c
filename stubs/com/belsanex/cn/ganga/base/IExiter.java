package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public interface IExiter {
	void exit(Activity activity, SFOnlineExitListener listener);
}
