/*
 * Robolectric tests that drive the channel adapter from AdapterFactory as the aggregator would,
 * against the game activity and helpers inherited from GameTestSupport. Listener callbacks are
 * recorded as strings in heard, so each test checks the exact text and order of what reached the
 * game. Tests that need the SDK ready create the activity stub and wait for LeqiActivityStub to
 * report that it is initialized. windows() lists the views added to the window manager, and the
 * float button is seen through it.
 */
package com.belsanex.cn.ganga.leqi.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.leqi.config.ConfigReader;
import com.game.sdk.FYGameSDK;
import com.jaeger.sanguo.google.GameTestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The aggregator's calls to the channel adapter, on the running game activity. */
public class ChannelAdapterTest extends GameTestSupport {
	private final AdapterFactory adapter = new AdapterFactory();
	/**
	 * Each callback is recorded with its extra, so tests can check that the extra given to login
	 * or logout comes back unchanged.
	 */
	private final SFOnlineLoginListener userListener = new SFOnlineLoginListener() {
		public void onLoginSuccess(SFOnlineUser user, Object extra) {
			heard.add("login " + user.getChannelUserId() + " " + user.getUserName() + " " + extra);
		}

		public void onLoginFailed(String message, Object extra) {
			heard.add("failed " + message + " " + extra);
		}

		public void onLogout(Object extra) {
			heard.add("logout " + extra);
		}
	};

	@Before
	public void sdkNotInitialized() {
		// The flag is static, so it is reset before each test to keep one test's init from
		// carrying into the next.
		LeqiActivityStub.initialized = false;
	}

	@Test
	public void activityStubInitsTheSdkAndShowsTheFloatButtonWhileResumed() throws Exception {
		int windows = windows().size();
		adapter.activityStub().onCreate(game);
		// Init runs in the background, so right after onCreate the stub is not yet initialized.
		assertFalse(LeqiActivityStub.isInitialized());
		waitFor(LeqiActivityStub::isInitialized);
		adapter.activityStub().onResume(game);
		// Resuming adds exactly one window, the float button, and pausing removes it again.
		assertEquals(windows + 1, windows().size());
		assertTrue(view(windows().get(windows), "iv_float").isShown());
		adapter.activityStub().onPause(game);
		assertEquals(windows, windows().size());
		adapter.activityStub().onResume(game);
		adapter.activityStub().onDestroy(game);
		// Destroying after a resume also leaves no extra window.
		assertEquals(windows, windows().size());
	}

	@Test
	public void loginIsRefusedBeforeInitThenReachesTheListenerFromTheLoginScreen() throws Exception {
		adapter.userManager().setUserListener(game, userListener);
		adapter.userManager().login(game, "e1");
		// Before init, login starts no screen and the listener hears nothing.
		assertNull(shadowOf(game).getNextStartedActivity());
		String username = loginOnScreen();
		// The user id is 1 followed by five digits, and the extra e1 comes back unchanged.
		assertTrue(heard.get(0).matches("login 1\\d{5} " + username + " e1"));
		assertTrue(view(windows().get(windows().size() - 1), "iv_float").isShown());
	}

	@Test
	public void leavingTheLoginScreenIsALoginFailure() throws Exception {
		initSdk();
		adapter.userManager().setUserListener(game, userListener);
		adapter.userManager().login(game, "e2");
		Activity login = nextScreen(game);
		// Back on the login screen reports the cancellation text with the extra and finishes that
		// screen.
		login.onBackPressed();
		assertEquals(Arrays.asList("failed 取消登录 e2"), heard);
		assertTrue(login.isFinishing());
	}

	@Test
	public void logoutTellsTheListener() throws Exception {
		initSdk();
		adapter.activityStub().onResume(game);
		int windows = windows().size();
		adapter.userManager().setUserListener(game, userListener);
		adapter.userManager().logout(game, "e3");
		assertEquals(Arrays.asList("logout e3"), heard);
		// Logout also turns on the logout menu entry and removes the float button window.
		assertTrue(FYGameSDK.defaultSDK().isOpenLogout());
		assertEquals(windows - 1, windows().size());
	}

	@Test
	public void payOpensTheChargeScreenInYuanAndItsResultReachesThePayCallback() throws Exception {
		loginOnScreen();
		adapter.charger().pay(game, payInfo(600, 2));
		Activity charge = nextScreen(game);
		Intent order = charge.getIntent();
		// A unit price of 600 times a count of 2 arrives as 12.0 yuan, so prices are given in
		// hundredths: 1200 / 100.
		assertEquals(12.0f, order.getFloatExtra("money", 0), 0);
		// attach is 32 lowercase hex characters.
		assertTrue(order.getStringExtra("attach").matches("[0-9a-f]{32}"));
		assertEquals("￥12.0", ((TextView) view(charge, "tvmoney")).getText().toString());
		assertEquals("元宝", ((TextView) view(charge, "tvmer")).getText().toString());
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("支付宝");
		// The failure reaches the item's pay callback in the background, so the test waits for it.
		waitFor(() -> heard.contains("failed fail"));
	}

	@Test
	public void payFailsWithoutAPriceOrALogin() throws Exception {
		initSdk();
		adapter.charger().pay(game, payInfo(0, 1));
		adapter.charger().charge(game, payInfo(600, 1));
		// A zero price fails with its own message, charge fails even after init, and neither call
		// opens a screen.
		assertEquals(Arrays.asList("failed price must be positive", "failed fail"), heard);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void exitLeavesItToTheGame() {
		adapter.exiter().exit(game, new SFOnlineExitListener() {
			public void onNoExiterProvide() {
				heard.add("no exiter");
			}
		});
		// The adapter offers no exit dialog and leaves the decision to the game.
		assertEquals(Arrays.asList("no exiter"), heard);
	}

	@Test
	public void roleDataGoesWithLaterPayments() throws Exception {
		loginOnScreen();
		adapter.extend().setRoleData(game, "r7", "30", "s2", "赵云", "三国");
		adapter.charger().pay(game, payInfo(100, 1));
		Intent order = shadowOf(game).getNextStartedActivity();
		assertEquals("r7", order.getStringExtra("roleid"));
		// The fourth setRoleData argument, not the third, is sent as serverid.
		assertEquals("赵云", order.getStringExtra("serverid"));
		// A price of 100 times a count of 1 arrives as 1.0 yuan.
		assertEquals(1.0f, order.getFloatExtra("money", 0), 0);
	}

	@Test
	public void hiddenChannelConfigLeavesTheChannelIdEmpty() {
		// Under the test configuration, ConfigReader yields an empty channelId.
		assertEquals("", ConfigReader.getInstance().channelId);
	}

	private void initSdk() throws Exception {
		adapter.activityStub().onCreate(game);
		// Blocks until the background init completes.
		waitFor(LeqiActivityStub::isInitialized);
	}

	private String loginOnScreen() throws Exception {
		initSdk();
		adapter.userManager().setUserListener(game, userListener);
		adapter.userManager().login(game, "e1");
		// Completes a one-key login on the screen that opens and returns the username it produced.
		return oneKeyLogin(nextScreen(game));
	}

	/**
	 * unitPrice is per item in hundredths of a yuan; each result is recorded as a paid or failed
	 * line.
	 */
	private PayInfo payInfo(int unitPrice, int count) {
		PayInfo info = new PayInfo();
		info.itemName = "元宝";
		info.unitPrice = unitPrice;
		info.defaultCount = count;
		info.payCallback = new SFOnlinePayResultListener() {
			public void onSuccess(String message) {
				heard.add("paid " + message);
			}

			public void onFailed(String message) {
				heard.add("failed " + message);
			}
		};
		return info;
	}

	private List<View> windows() {
		// Views the shadow window manager has added, in order, so the last one is the newest
		// window.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
	}
}
