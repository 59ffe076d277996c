package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public class ISFOnlineUserHoloder {
	public static SFOnlineUser createUser(Activity activity, String channelUserId, String userName, String token) {
		return new SFOnlineUser(channelUserId, userName, token);
	}
}
