/*
 * A payment channel's numeric id, name and description, as listed by the init request.
 */
package com.game.sdk.domain;

/** 支付渠道 */
public class ChannelMessage {
	public int channelId;
	public String channelName;
	public String channelDes;

	public ChannelMessage(int channelId, String channelName, String channelDes) {
		this.channelId = channelId;
		this.channelName = channelName;
		this.channelDes = channelDes;
	}
}
