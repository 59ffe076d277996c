/*
 * Runs the whole start path once and prints each step instead of asserting anything.
 * GameTestSupport has already opened the splash and the game activity. The test calls SDKManager
 * as the Lua scripts would, then drives AdapterFactory's activity stub and user manager as the
 * aggregator would. The user manager's login opens LoginActivity, where oneKeyLogin registers and
 * logs in, and the printed lines show each screen and answer along the way.
 */
package com.jaeger.sanguo.google;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.leqi.stub.AdapterFactory;
import com.belsanex.cn.ganga.leqi.stub.LeqiActivityStub;
import com.game.sdk.ui.LoginActivity;
import com.jaeger.util.SDKManager;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: opens the game from the phone's launcher intent under Robolectric (Android's
 * stand-in here), with the SDK server stand-in running, then plays only the hosts' parts (the Lua
 * scripts' bridge calls, the aggregator's calls) and prints what came back. Run by the README's
 * start command; not part of the test suite.
 */
public class GameStart extends GameTestSupport {

	@Test
	public void start() throws Exception {
		System.out.println("screen opened: " + splash.getClass().getName() + " (from the launcher)");
		System.out.println("screen opened: " + game.getClass().getName() + " (the splash ended)");

		System.out.println("== as the Lua scripts: initServer, login, pay");
		SDKManager.getInstance().initServer("1", "一区");
		SDKManager.getInstance().login();
		SDKManager.getInstance().pay("{\"itemName\":\"60元宝\",\"itemId\":\"1\",\"itemAmount\":6,\"itemCount\":1,"
				+ "\"orderID\":\"A1\",\"googleItemId\":\"yb60\",\"payPlatType\":1}");
		// Runs queued main-looper work so the bridge's answers print before the aggregator section
		// starts.
		idle();

		System.out.println("== as the aggregator: activityStub().onCreate, onResume, userManager().login");
		AdapterFactory adapter = new AdapterFactory();
		adapter.activityStub().onCreate(game);
		// Polls until the stub reports initialization. Resume and the float-button check come only
		// after that.
		waitFor(LeqiActivityStub::isInitialized);
		System.out.println("SDK initialized");
		adapter.activityStub().onResume(game);
		// Checks every attached window for the float button's view id; a window without it gives
		// null and prints nothing.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
			if (view(window, "iv_float") != null) {
				System.out.println("window opened: the SDK's float button");
			}
		}
		adapter.userManager().setUserListener(game, new SFOnlineLoginListener() {
			public void onLoginSuccess(SFOnlineUser user, Object extra) {
				System.out.println("aggregator heard: login of user " + user.getChannelUserId() + " " + user.getUserName());
			}

			public void onLoginFailed(String message, Object extra) {
				System.out.println("aggregator heard: login failed: " + message);
			}

			public void onLogout(Object extra) {
				System.out.println("aggregator heard: logout");
			}
		});
		// login starts the SDK login activity from game, and nextScreen builds it so its text can
		// be printed.
		adapter.userManager().login(game, null);
		LoginActivity login = nextScreen(game);
		System.out.println("screen opened: " + login.getClass().getName() + ", which says: "
				+ ((TextView) view(login, "tv_username")).getText() + " [" + ((TextView) view(login, "btn_login")).getText() + "]");
		System.out.println("== as the player: 进入游戏 twice (one-key register, then log in)");
		oneKeyLogin(login);
		// isFinishing is true once the login has gone through.
		System.out.println("screen closed: " + login.getClass().getName() + (login.isFinishing() ? "" : " (still open)"));
	}
}
