/*
 * Process-wide static state of the SDK, read and written by the entry point, the network layer and
 * the screens with no locking. initSDK fills dm, and the channel fetch fills channels.
 */
package com.game.sdk;

import android.graphics.Bitmap;

import com.game.sdk.domain.ChannelMessage;
import com.game.sdk.domain.UserInfo;

import java.util.List;

/** SDK 的全局状态 */
public class TTWAppService {
	public static int debug = 1;
	public static String gameid = "6071";
	public static String appid = "6071";
	public static String agentid = "";
	/** 设备信息，initSDK 时填入 */
	public static UserInfo dm;
	public static UserInfo userinfo;
	/**
	 * Read by pay and cleared by exitSDK and switchUser.
	 */
	public static boolean isLogin = false;
	public static String ptbkey;
	/** 平台币余额 */
	public static String ttb = "0";
	/** 游戏币余额 */
	public static String gttb = "0";
	public static List<ChannelMessage> channels;
	public static int badge = 0;
	public static Bitmap logpBitmap;
	public static String tips;
	public static String service_tel;
	public static String service_qq;
}
