/*
 * Tests the Java side that the Lua game calls (Util, SDKManager, WebViewManager, VideoViewManager)
 * and the platform proxy, starting from the game GameTestSupport has opened. Calls back into Lua
 * are checked through lua(), the bridge's record of call strings in order. After start-up that
 * record holds only initSDKSuccess(), so the indexes of later calls count from 1. setNetwork sets
 * the Wi-Fi and mobile network states, and LocalPayPlatform.answerPaid chooses paid or unpaid
 * answers.
 */
package com.jaeger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import cn.sharedream.game.MyVideoView;

import com.jaeger.sanguo.google.GameTestSupport;
import com.jaeger.sanguo.google.R;
import com.jaeger.util.sdk.SdkObject;
import com.jaeger.util.sdk.SdkPlatformProxy;
import com.jaeger.util.sdk.platform.payPlatform.LocalPayPlatform;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The bridge that the Lua game calls, run from the game's start. */
public class GameBridgeTest extends GameTestSupport {
	/**
	 * Pay request JSON cut off before the payPlatType value. Tests append a platform number and
	 * the closing brace, as in PAY_1 + "0}".
	 */
	private static final String PAY_1 = "{\"itemName\":\"60元宝\",\"itemId\":\"7\",\"itemAmount\":6,\"itemCount\":1,"
			+ "\"orderID\":\"A1\",\"googleItemId\":\"yb60\",\"payPlatType\":";

	@Test
	public void startOpensTheGameAndInitsTheSdk() {
		assertTrue(splash.isFinishing());
		// Util.instance is the game activity, and the exit dialog already exists after start-up.
		assertSame(game, Util.instance);
		assertNotNull(Cocos2dxGLSurfaceView.dialog);
		assertEquals(Arrays.asList("initSDKSuccess()"), lua());
	}

	@Test
	public void exitDialogEndsTheGameOnOk() {
		SDKManager.onExitGame();
		idle();
		AlertDialog dialog = (AlertDialog) Cocos2dxGLSurfaceView.dialog;
		assertTrue(dialog.isShowing());
		// The positive button only closes the dialog, and the game keeps running.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		WebViewManager.showAnnouncementView("http://localhost/notice.html", 0, 0, 600, 400, 800);
		idle();
		// Back on the announcement web view reopens the exit dialog. Here the negative button
		// exits, setting SDKManager.isExit and finishing the game.
		WebViewManager.webView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(SDKManager.isExit);
		assertTrue(game.isFinishing());
	}

	@Test
	public void backKeyFinishesWithoutLuaHandlerElseGoesToLua() {
		// Clearing with -1 first leaves no handler. Handler 12 then receives the back key code 4
		// as luaFunction#12(4), and the game does not finish.
		Util.setKeyDownCallback(-1);
		Util.setKeyDownCallback(12);
		Util.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		idle();
		assertFalse(game.isFinishing());
		assertTrue(lua().contains("luaFunction#12(4)"));
		// -1 releases handler 12, so back then reaches the activity and finishes it.
		Util.setKeyDownCallback(-1);
		assertTrue(lua().contains("releaseLuaFunction(12)"));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
	}

	@Test
	public void glViewBackKillsTheProcess() {
		Cocos2dxGLSurfaceView.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the GL view kills the process rather than finishing the activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	@Config(qualifiers = "mcc460")
	public void deviceFactsForLua() {
		assertEquals("1.0.0", Util.getInstance().getVersionAndroid());
		assertTrue(Util.getInstance().getUUID().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		assertEquals(460, Util.getMCC());
		assertEquals(35, WebViewManager.getCurrAndroidVersion());
		// Mobile only gives environment 1 and "mobile", Wi-Fi only gives 2 and "wifi", and neither
		// gives 0 and an empty string.
		setNetwork(false, true);
		assertEquals(1, Util.getInstance().getNetworkEnvironment());
		assertEquals("mobile", Util.getConnectivityType());
		setNetwork(true, false);
		assertEquals(2, Util.getInstance().getNetworkEnvironment());
		assertEquals("wifi", Util.getConnectivityType());
		setNetwork(false, false);
		assertEquals(0, Util.getInstance().getNetworkEnvironment());
		assertEquals("", Util.getConnectivityType());
	}

	@Test
	public void localNotificationShowsItsTextWhenTheAlarmFires() {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// Auto-schedule makes the shadow alarm manager fire an alarm once looper time passes it.
		ShadowAlarmManager.setAutoSchedule(true);
		Util.getInstance().sendLocalNotification("x", 5);
		idle();
		// The delay is in seconds: there is nothing after 4 seconds and one notification at 5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, shadowOf(notifications).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("x", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(game.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));

		// A 60-second alarm is set and then cancelled; afterwards no alarm is scheduled and no
		// notification is shown.
		Util.getInstance().sendLocalNotification("y", 60);
		idle();
		Util.getInstance().cancelAllLocalNotification(1);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void updateWarnsOnMobileDataThenDownloadsAndInstallsOnWifi() throws Exception {
		byte[] apk = "new game package".getBytes("UTF-8");
		// A local HTTP server on a free port serves fixed bytes as the package file.
		HttpServer files = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		files.createContext("/game.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		files.start();
		String url = "http://localhost:" + files.getAddress().getPort() + "/game.apk";
		// Clearing the update manager makes updateStart build a new one for this test.
		Util.mUpdateManager = null;
		// On mobile data the first dialog is the warning; accepting it leads to the same update
		// question Wi-Fi shows directly.
		setNetwork(false, true);
		Util.getInstance().updateStart(url);
		idle();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.warnningString), shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(game.getString(R.string.updateMsg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		setNetwork(true, false);
		Util.getInstance().updateStart(url);
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.updateMsg), shadowOf(ask).getMessage().toString());
		// Accepting downloads in the background, so waitFor runs until the install intent is
		// started.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		files.stop(0);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file named by the install intent must hold exactly the served bytes.
		assertEquals("new game package", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void announcementShowsThePageAndHides() {
		WebViewManager.showAnnouncementView("http://localhost/notice.html", 0, 0, 600, 400, 800);
		idle();
		assertEquals("http://localhost/notice.html", shadowOf(WebViewManager.webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, WebViewManager.webView.getVisibility());
		assertNotNull(WebViewManager.webView.getParent());
		WebViewManager.removeAnnouncementView();
		idle();
		assertEquals(View.GONE, WebViewManager.webView.getVisibility());
		// Showing again reuses the one web view, so content holds exactly one WebView.
		WebViewManager.showAnnouncementView("http://localhost/notice.html", 0, 0, 600, 400, 800);
		idle();
		ViewGroup content = game.findViewById(android.R.id.content);
		int webViews = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			webViews += content.getChildAt(i) instanceof WebView ? 1 : 0;
		}
		assertEquals(1, webViews);
	}

	@Test
	public void introVideoSkipsAfterTwoSecondsAndTellsLua() {
		// 9 is the Lua callback handle: skipping calls luaFunction#9(finish) and then releases it.
		VideoViewManager.getInstance().playVideo("intro", 9);
		idle();
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		MyVideoView video = null;
		Button skip = null;
		// The video and the skip button are direct children of the decor view; for each type, the
		// last child found wins.
		for (int i = 0; i < decor.getChildCount(); i++) {
			View child = decor.getChildAt(i);
			video = child instanceof MyVideoView ? (MyVideoView) child : video;
			skip = child instanceof Button ? (Button) child : skip;
		}
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.channel));
		assertEquals(View.INVISIBLE, skip.getVisibility());
		// The skip button stays invisible for the first two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, skip.getVisibility());
		// Pausing and resuming the activity pauses and restarts the video.
		gameController.pause();
		assertEquals(org.robolectric.shadows.ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		gameController.resume();
		assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		skip.performClick();
		idle();
		assertNull(video.getParent());
		assertTrue(lua().containsAll(Arrays.asList("luaFunction#9(finish)", "releaseLuaFunction(9)")));
		assertFalse(VideoViewManager.isPlaying());
	}

	@Test
	public void signInReachesLua() throws Exception {
		SDKManager.getInstance().login("Facebook");
		idle();
		// The login callback passes a 36-character id made of hex digits and dashes.
		String userCall = lua().get(lua().size() - 1);
		assertTrue(userCall.matches("loginCallback\\([0-9a-f-]{36}\\)"));
		SDKManager.getInstance().changeAccount();
		idle();
		assertEquals("切换账号", ShadowToast.getTextOfLatestToast());
		assertEquals("onLogout()", lua().get(lua().size() - 1));
		// changeAccount from a thread other than the main one must not throw and must still report
		// onLogout.
		final Throwable[] glThreadError = new Throwable[1];
		Thread glThread = new Thread(() -> {
			try {
				SDKManager.getInstance().changeAccount();
			} catch (Throwable e) {
				glThreadError[0] = e;
			}
		});
		glThread.start();
		glThread.join();
		idle();
		assertNull(glThreadError[0]);
		// Entries from index 2 are the two onLogout calls from the two changeAccount calls.
		assertEquals(Arrays.asList("onLogout()", "onLogout()"), lua().subList(2, lua().size()));
		SDKManager.getInstance().login();
		SDKManager.getInstance().logout();
		idle();
		// login() repeats the id from the earlier sign-in, and logout adds onLogout.
		// login("visitor") then adds no call, so the count stays at 6: start, login, two logouts,
		// login and logout.
		assertEquals(Arrays.asList(userCall, "onLogout()"), lua().subList(lua().size() - 2, lua().size()));
		SDKManager.getInstance().login("visitor");
		idle();
		assertEquals(6, lua().size());
	}

	@Test
	public void payAnswersLuaByPlatformAndResult() {
		SDKManager.getInstance().pay(PAY_1 + "0}");
		SDKManager.getInstance().pay(PAY_1 + "1}");
		idle();
		// Unpaid answers give onPay(0) for both platform 0 and platform 1.
		assertEquals(Arrays.asList("onPay(0)", "onPay(0)"), lua().subList(1, 3));
		LocalPayPlatform.answerPaid(true);
		SDKManager.getInstance().pay(PAY_1 + "0}");
		SDKManager.getInstance().pay(PAY_1 + "1}");
		idle();
		// When paid, platform 0 answers with onPayWithConfigStr carrying googleItemId as
		// productId, and platform 1 answers with onPay(1).
		assertTrue(lua().get(3).matches("onPayWithConfigStr\\(\\{.*\"productId\":\"yb60\".*\\}\\)"));
		assertEquals("onPay(1)", lua().get(4));
		// Even with paid answers on, a request without the item fields gets onPay(0).
		SDKManager.getInstance().pay("{\"itemName\":\"120元宝\",\"payPlatType\":0}");
		idle();
		assertEquals(Arrays.asList("onPay(0)"), lua().subList(5, lua().size()));
	}

	@Test
	public void serverInitAnswersAndRoleIsKeptForPay() {
		SDKManager.getInstance().initServer("3", "三区");
		idle();
		// A server init answers with onServerInit(1) at index 1, right after start-up.
		assertEquals("onServerInit(1)", lua().get(1));
		SDKManager.getInstance().submitUcExtendData("r9", "刘备", "12", "3", "三区", "0");
		idle();
		// The role id, role name and zone from submitUcExtendData are stored on SDKManager's
		// fields.
		assertEquals("r9", SDKManager.getInstance().roleId);
		assertEquals("刘备", SDKManager.getInstance().roleName);
		assertEquals("3", SDKManager.getInstance().zoneId);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void lifecycleReachesThePlatforms() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// Reflection adds a recording platform to the proxy's private _platforms list, so every
		// lifecycle call the game forwards shows up in calls.
		Field platforms = SdkPlatformProxy.class.getDeclaredField("_platforms");
		platforms.setAccessible(true);
		((List<SdkObject>) platforms.get(SdkPlatformProxy.getInstance())).add(new SdkObject(game) {
			public void onPause() { calls.add("pause"); }
			public void onStop() { calls.add("stop"); }
			public void onRestart() { calls.add("restart"); }
			public void onStart() { calls.add("start"); }
			public void onResume() { calls.add("resume"); }
			public void onDestroy() { calls.add("destroy"); }
			public void onBackPressed() { calls.add("back"); }
			public void onActivityResult(int requestCode, int resultCode, Intent intent) { calls.add("result " + requestCode); }
		});
		// restart also runs onStart before resume, which is why "start" appears in the list.
		gameController.pause().stop().restart().resume();
		game.onBackPressed();
		Intent pick = new Intent(Intent.ACTION_PICK);
		game.startActivityForResult(pick, 5);
		// receiveResult delivers request code 5 to the game's onActivityResult, which the proxy
		// forwards as "result 5".
		shadowOf(game).receiveResult(pick, 0, null);
		gameController.pause().stop().destroy();
		assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "back", "result 5", "pause", "stop",
				"destroy"), calls);
	}

	private void setNetwork(boolean wifi, boolean mobile) {
		// Sets both network types each time, so every case is fully defined.
		org.robolectric.shadows.ShadowConnectivityManager connectivity = shadowOf(game.getSystemService(ConnectivityManager.class));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	private static NetworkInfo network(int type, boolean connected) {
		// A connected network is CONNECTED and reports connected; any other is DISCONNECTED.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
	}
}
