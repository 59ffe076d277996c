/*
 * Holds the sign-in channel, GOOGLE by default, and an optional Bundle of settings;
 * SdkPlatformProxy reads the channel when it builds the sign-in platform.
 */
package com.jaeger.util.sdk;

import android.os.Bundle;

public class SdkConfig {
	public final static int GOOGLE = 1;
	public final static int FACEBOOK = 2;
	
	private int _channel = GOOGLE;
	private Bundle _configInfo = null;
	
	public int getChannel() {
		return _channel;
	}
	
	public Bundle getConfigInfo() {
		return _configInfo;
	}
	
	public void setChannel(int channel) {
		_channel = channel;
	}
	
	public void setConfigInfo(Bundle info) {
		_configInfo = info;
	}
}
