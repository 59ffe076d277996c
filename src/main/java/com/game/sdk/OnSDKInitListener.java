/*
 * Receives the outcome of initSDK on the main thread.
 */
package com.game.sdk;

/** SDK 初始化结果 */
public interface OnSDKInitListener {
	void initSuccess();

	void initFailure();
}
