/*
 * Account details handed to the login listener on success.
 */
package com.game.sdk.domain;

/** 登录成功回调信息 */
public class LogincallBack {
	public String userId;
	public String username;
	public String sign;
	public long logintime;
}
