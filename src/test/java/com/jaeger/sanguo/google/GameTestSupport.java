/*
 * Base class for the Robolectric tests. Before each test it starts the SDK server on the port in
 * the sdk_server string, clears the Lua bridge's record and launches the splash from the launcher
 * intent. It then advances the clock two seconds so the splash starts SanGuoGame, which it builds.
 * After each test it sets every payment library back to answering unpaid and exits the SDK. The
 * helpers find views by resource name, run the main looper, poll conditions and build whatever
 * activity was started last.
 */
package com.jaeger.sanguo.google;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.FYGameSDK;
import com.game.sdk.OnSDKInitListener;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.server.SdkServer;
import com.game.sdk.ui.LoginActivity;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.jaeger.util.sdk.platform.payPlatform.LocalPayPlatform;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game from its splash, as a phone's launcher does, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
	/**
	 * Static, but replaced in every startGame with a server on the configured port.
	 */
	protected static SdkServer server;
	protected Application app;
	protected Activity splash;
	protected ActivityController<SanGuoGame> gameController;
	protected SanGuoGame game;
	/**
	 * Text records of listener answers; the callbacks the tests register append to it, and the
	 * tests match its entries.
	 */
	protected final List<String> heard = new ArrayList<String>();

	@Before
	public void startGame() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = SdkServer.start(URI.create(app.getString(id("string", "sdk_server"))).getPort());
		Cocos2dxLuaJavaBridge.received.clear();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Two seconds of looper time let the splash's delayed start of the game run, so the next
		// started activity is the game.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		gameController = Robolectric.buildActivity(SanGuoGame.class, shadowOf(splash).getNextStartedActivity()).setup();
		game = gameController.get();
		idle();
	}

	@After
	public void answerUnpaidAgain() {
		LocalPayPlatform.answerPaid(false);
		PayTask.answerPaid(false);
		IpaynowPlugin.answerPaid(false);
		FYGameSDK.defaultSDK().exitSDK();
	}

	protected int id(String type, String name) {
		// getIdentifier returns 0 for an unknown name, so view then finds nothing.
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(View root, String name) {
		// The cast is unchecked, so a wrong T only fails where the caller assigns the result.
		return (T) root.findViewById(id("id", name));
	}

	protected <T extends View> T view(Activity activity, String name) {
		return view(activity.getWindow().getDecorView(), name);
	}

	protected List<String> lua() {
		return Cocos2dxLuaJavaBridge.received;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 500 times with 20 ms sleeps, about ten seconds, running main-looper tasks
		// between checks so results posted by background threads get delivered. The final assert
		// fails the test if the condition still does not hold.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.call());
	}

	/** On the login screen: one-key register, then log in with the new account. */
	protected String oneKeyLogin(Activity login) throws Exception {
		final TextView name = view(login, "tv_username");
		view(login, "btn_login").performClick();
		// The first click registers and puts a kk name in tv_username; the second logs in with it.
		waitFor(() -> name.getText().toString().startsWith("kk"));
		view(login, "btn_login").performClick();
		idle();
		return name.getText().toString();
	}

	/** Inits the game SDK as the adapter does, then opens its login screen. */
	protected LoginActivity openSdkLogin() throws Exception {
		// A one-element array so the anonymous listener can set the flag.
		final boolean[] ready = new boolean[1];
		FYGameSDK.defaultSDK().initSDK(game, new OnSDKInitListener() {
			public void initSuccess() {
				ready[0] = true;
			}

			public void initFailure() {
			}
		}, () -> heard.add("switched"));
		waitFor(() -> ready[0]);
		FYGameSDK.defaultSDK().login(game, false, new OnLoginListener() {
			public void loginSuccess(LogincallBack info) {
				heard.add("login " + info.userId + " " + info.username + " " + info.sign);
			}

			public void loginError(LoginErrorMsg info) {
				heard.add("login error " + info.msg);
			}
		});
		return nextScreen(game);
	}

	/** Opens the screen that the activity started last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T nextScreen(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Uses the class name from the intent's component, so only an explicit intent can be
		// opened.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
