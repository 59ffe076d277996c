package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public interface IUserManager {
	void login(Activity activity, Object extra);

	void logout(Activity activity, Object extra);

	void setUserListener(Activity activity, SFOnlineLoginListener listener);
}
