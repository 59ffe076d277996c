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
import com.game.sdk.server.SdkServer;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.jaeger.util.sdk.platform.payPlatform.LocalPayPlatform;

import java.net.URI;
import java.time.Duration;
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

/** Starts the game from its splash, as the launcher does, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
	protected static SdkServer server;
	protected Application app;
	protected Activity splash;
	protected ActivityController<SanGuoGame> gameController;
	protected SanGuoGame game;

	@Before
	public void startGame() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = SdkServer.start(URI.create(app.getString(id("string", "sdk_server"))).getPort());
		Cocos2dxLuaJavaBridge.received.clear();
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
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
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(View root, String name) {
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
		waitFor(() -> name.getText().toString().startsWith("kk"));
		view(login, "btn_login").performClick();
		idle();
		return name.getText().toString();
	}

	/** Opens the screen that the activity started last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T nextScreen(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
