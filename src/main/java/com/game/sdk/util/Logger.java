package com.game.sdk.util;

import android.util.Log;

import com.game.sdk.TTWAppService;

/**
 * describe  日志工具类
 */
public class Logger {
	/**
	 * LOG的开关
	 */
	private static final boolean DEBUG = true;
	/**
	 * LOG的TAG
	 */
	private static final String TAG = "game_sdk";

	/**
	 * Verbose
	 */
	private static final int V = 0;
	/**
	 * Debug
	 */
	private static final int D = 1;
	/**
	 * Info
	 */
	private static final int I = 2;
	/**
	 * Warn
	 */
	private static final int W = 3;
	/**
	 * Error
	 */
	private static final int E = 4;

	/*
	 * LOG输出的级别
	 */
	private static final int LEVEL = I;
	
	/**
	 * describe  输出log
	 * msg LOG内容
	 */
	public static void msg(String msg) {
		// Nothing is logged when TTWAppService.debug is 0, whatever DEBUG says.
		if(TTWAppService.debug == 0)
			return;
		if (DEBUG) {
			// LEVEL is fixed at I, so every message goes out through Log.i. V and W share the
			// Log.w branch.
			switch (LEVEL) {
			case V:
			case W:
				Log.w(TAG, msg);
				break;
			case D:
				Log.d(TAG, msg);
				break;
			case I:
				Log.i(TAG, msg);
				break;
			case E:
				Log.e(TAG, msg);
				break;
			default:
				break;
			}
		}
	}
}
