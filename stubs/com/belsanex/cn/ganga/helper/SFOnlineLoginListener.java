package com.belsanex.cn.ganga.helper;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object extra);

	void onLoginFailed(String message, Object extra);

	void onLogout(Object extra);
}
