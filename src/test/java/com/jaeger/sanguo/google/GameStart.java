package com.jaeger.sanguo.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.leqi.stub.AdapterFactory;
import com.game.sdk.server.SdkServer;
import com.jaeger.util.SDKManager;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: opens the game as a phone's launcher would, under Robolectric (Android's stand-in
 * here), then plays only the hosts' parts (a few Lua bridge calls, the aggregator's calls) and
 * prints what came back. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SdkServer.start(URI.create(app.getString(app.getResources().getIdentifier("sdk_server", "string",
				app.getPackageName()))).getPort());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = open(launch);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity game = open(shadowOf(splash).getNextStartedActivity());
		idle();

		System.out.println("== as the Lua scripts: initServer, login, pay");
		SDKManager.getInstance().initServer("1", "server 1");
		SDKManager.getInstance().login();
		SDKManager.getInstance().pay("{\"itemName\":\"60元宝\",\"itemId\":\"1\",\"itemAmount\":6,\"itemCount\":1,"
				+ "\"orderID\":\"A1\",\"googleItemId\":\"yb60\",\"payPlatType\":1}");
		idle();

		System.out.println("== as the aggregator: activityStub().onCreate/onResume, userManager().login");
		AdapterFactory adapter = new AdapterFactory();
		adapter.activityStub().onCreate(game);
		idle();
		adapter.activityStub().onResume(game);
		System.out.println("windows on screen: " + ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().size());
		adapter.userManager().setUserListener(game, new SFOnlineLoginListener() {
			public void onLoginSuccess(SFOnlineUser user, Object extra) {
				System.out.println("aggregator: login " + user.getChannelUserId());
			}

			public void onLoginFailed(String message, Object extra) {
				System.out.println("aggregator: login failed " + message);
			}

			public void onLogout(Object extra) {
				System.out.println("aggregator: logout");
			}
		});
		adapter.userManager().login(game, null);
		Activity login = open(shadowOf(game).getNextStartedActivity());
		TextView hint = (TextView) login.findViewById(login.getResources().getIdentifier("tv_username", "id",
				login.getPackageName()));
		System.out.println("login screen says: " + hint.getText());
	}

	private static Activity open(Intent intent) throws Exception {
		System.out.println("screen opened: " + intent.getComponent().getClassName());
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
