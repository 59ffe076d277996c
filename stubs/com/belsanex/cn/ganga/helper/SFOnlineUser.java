package com.belsanex.cn.ganga.helper;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public class SFOnlineUser {
	private final String channelUserId;
	private final String userName;
	private final String token;

	public SFOnlineUser(String channelUserId, String userName, String token) {
		this.channelUserId = channelUserId;
		this.userName = userName;
		this.token = token;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getUserName() {
		return userName;
	}
}
