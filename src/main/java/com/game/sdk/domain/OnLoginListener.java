/*
 * Callbacks through which the login screens report success or failure.
 */
package com.game.sdk.domain;

public interface OnLoginListener {
	void loginSuccess(LogincallBack info);

	void loginError(LoginErrorMsg info);
}
