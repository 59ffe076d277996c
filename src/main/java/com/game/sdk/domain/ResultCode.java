/*
 * Fields parsed from a server answer by toResult; only code is required, and the others may be
 * null.
 */
package com.game.sdk.domain;

/** 服务器应答 */
public class ResultCode {
	public int code;
	public String msg;
	public String username;
	public String password;
	public String userId;
	public String sign;
	public long logintime;
	public String ptbkey;
	public String ttb;
	public String gttb;
	public String orderid;
	public String partnerId;
	public String email;
}
