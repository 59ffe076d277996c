package com.jaeger.util.sdk.platform.signInPlatform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Google / Facebook sign-in services, which can't be had here. Init and login
 * report this device's local player, whose user_id is made once and kept in the
 * app's preferences; logout and account change end that sign-in.
 */
public class LocalSignInPlatform extends SdkSignInPlatform {
	private final int channel;

	public LocalSignInPlatform(Context context, int channel) {
		super(context);
		this.channel = channel;
	}

	@Override
	public void initPlatformSdk() {
		setListenerCallbakResult(CALLBACK_RESULT_INIT_SDK, true, localPlayer());
	}

	@Override
	public void login() {
		super.login();
		setListenerCallbakResult(CALLBACK_RESULT_LOGIN, true, localPlayer());
	}

	@Override
	public void logout() {
		super.logout();
		setListenerCallbakResult(CALLBACK_RESULT_LOGOUT, true, null);
	}

	@Override
	public void changeAccount() {
		logout();
	}

	private Bundle localPlayer() {
		SharedPreferences sp = _context.getSharedPreferences("local_player", Context.MODE_PRIVATE);
		String userId = sp.getString("user_id_" + channel, null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			sp.edit().putString("user_id_" + channel, userId).commit();
		}
		Bundle data = new Bundle();
		data.putString(RESULT_USER_ID, userId);
		return data;
	}
}
