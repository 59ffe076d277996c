/*
 * Drives the charge screen that FYGameSDK.pay opens after a one-key login. Each test clicks
 * payment channels in its list and checks what the OnPaymentListener records in the shared heard
 * list. Every test starts with openCharge, which logs in, empties heard and calls payAgain;
 * payAgain issues the pay call and builds the activity the game started last. Static answerPaid
 * switches on PayTask and IpaynowPlugin make those libraries answer paid or unpaid, and
 * GameTestSupport sets them back to unpaid after each test. Balances kept by the server persist
 * from one payAgain to the next within a test.
 */
package com.game.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.FYGameSDK;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.ChargeActivity;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.jaeger.sanguo.google.GameTestSupport;

import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The charge screen that FYGameSDK.pay opens after a login. */
public class ChargeScreenTest extends GameTestSupport {
	/**
	 * Account name returned by the one-key login in openCharge; the screen must show it in
	 * tvusername.
	 */
	private String username;

	@Test
	public void chargeScreenShowsTheOrderAndListsTheChannels() throws Exception {
		ChargeActivity charge = openCharge();
		// The amount comes from the default "6.00" that payAgain passes, shown with a yuan sign
		// and one decimal.
		assertEquals("￥6.0", text(charge, "tvmoney"));
		assertEquals("元宝", text(charge, "tvmer"));
		assertEquals(username, text(charge, "tvusername"));
		ListView channels = view(charge, "listView");
		// Five rows, one for each channel label checked in the loop below.
		assertEquals(5, channels.getAdapter().getCount());
		for (String channel : Arrays.asList("支付宝", "微信支付", "银联", "平台币", "游戏币")) {
			assertTrue(shadowOf(channels).findIndexOfItemContainingText(channel) >= 0);
		}
		view(charge, "tv_back").performClick();
		assertTrue(charge.isFinishing());
	}

	@Test
	public void alipayOrderIsSignedAndPaidAndUnpaidAnswersReachTheListener() throws Exception {
		ChargeActivity charge = openCharge();
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("支付宝");
		// PayTask answers unpaid by default, so the first click must reach paymentError with code
		// 6001 and the order amount.
		waitFor(() -> heard.contains("error 6001 用户中途取消 6.0"));
		// With PayTask switched to answer paid, the same click now succeeds and finishes the
		// screen.
		PayTask.answerPaid(true);
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("支付宝");
		waitFor(() -> heard.contains("paid 6.0 支付成功"));
		assertTrue(charge.isFinishing());
		// The logged result must carry a signature, and no log line may name the private key.
		assertTrue(sdkLogs().anyMatch(log -> log.startsWith("result:resultStatus={9000}") && log.contains("&sign=\"")));
		assertTrue(sdkLogs().noneMatch(log -> log.contains("privateKey")));
	}

	@Test
	public void wechatOrderGoesToThePluginAndItsAnswerReachesTheListener() throws Exception {
		ChargeActivity charge = openCharge();
		ConnectivityManager connectivity = charge.getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, the click must close its progress dialog and show the network
		// toast instead of paying. The saved NetworkInfo is put back afterwards.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("微信支付");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("微信支付");
		// The plugin first answers unpaid with code 2; answerPaid(true) then makes the next click
		// succeed.
		waitFor(() -> heard.contains("error 2 用户取消 6.0"));
		IpaynowPlugin.answerPaid(true);
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("微信支付");
		waitFor(() -> heard.contains("paid 6.0 支付成功"));
		assertTrue(charge.isFinishing());

		// An order of "2.10" checks amount handling: the listener hears 2.1, and the plugin
		// request carries mhtOrderAmt=210, the amount in hundredths (2.10 × 100 = 210).
		charge = payAgain("2.10");
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("微信支付");
		waitFor(() -> heard.contains("paid 2.1 支付成功"));
		assertTrue(sdkLogs().anyMatch(log -> log.contains("mhtOrderAmt=210&")));
	}

	@Test
	public void platformCoinOffersTheChargePageWhenShortAndPaysAtTheServerWhenEnough() throws Exception {
		ChargeActivity charge = openCharge();
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("平台币");
		Dialog offer = ShadowDialog.getLatestDialog();
		// The new account has no platform coins, so the click opens the 帐号充值 dialog. Its OK button
		// starts an activity for the recharge page.
		assertEquals("帐号充值", ((TextView) offer.findViewById(id("id", "title"))).getText().toString());
		offer.findViewById(id("id", "btn_ok")).performClick();
		Intent page = shadowOf(charge).getNextStartedActivity();
		assertEquals("http://api.sdk.example/Api/user/incred", page.getDataString());

		// deposit gives the account 10 platform coins. The fresh screen loads that balance into
		// TTWAppService.ttb before the channel is clicked.
		server.deposit(username, "10", "0");
		charge = payAgain();
		waitFor(() -> "10".equals(TTWAppService.ttb));
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("平台币");
		ShadowDialog.getLatestDialog().findViewById(id("id", "btn_ok")).performClick();
		// Paying 6.0 out of 10 leaves 4.0, which the screen writes back to ttb; it also sets
		// ChargeView.ischarge.
		waitFor(() -> "4.0".equals(TTWAppService.ttb));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(charge.isFinishing());
		assertTrue(ChargeView.ischarge);

		// Clearing ttb and reopening shows that the balance is fetched from the server again,
		// still 4.0.
		TTWAppService.ttb = null;
		charge = payAgain();
		waitFor(() -> "4.0".equals(TTWAppService.ttb));
		// Setting ttb to 10 locally makes the screen send the payment. The server holds only 4.0,
		// so it refuses with 余额不足 and ischarge ends false.
		TTWAppService.ttb = "10";
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("平台币");
		ShadowDialog.getLatestDialog().findViewById(id("id", "btn_ok")).performClick();
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ChargeView.ischarge);
	}

	@Test
	public void gameCoinSaysWhenTheBalanceIsShort() throws Exception {
		ChargeActivity charge = openCharge();
		shadowOf((ListView) view(charge, "listView")).clickFirstItemContainingText("游戏币");
		// The account's game-coin balance is below 6.0, so the click only shows a toast.
		assertEquals("游戏币不足", ShadowToast.getTextOfLatestToast());
	}

	private ChargeActivity openCharge() throws Exception {
		// heard is cleared after the login so that the login answer does not come before the
		// payment answers.
		username = oneKeyLogin(openSdkLogin());
		heard.clear();
		return payAgain();
	}

	private ChargeActivity payAgain() throws Exception {
		return payAgain("6.00");
	}

	private ChargeActivity payAgain(String money) throws Exception {
		// Role r1, server s1 and order order-1 are fixed, and only the amount varies. Each answer
		// goes into heard as text the tests match.
		FYGameSDK.defaultSDK().pay(game, "r1", money, "s1", "元宝", "60元宝", "", "order-1", new OnPaymentListener() {
			public void paymentSuccess(PaymentCallbackInfo info) {
				heard.add("paid " + info.money + " " + info.msg);
			}

			public void paymentError(PaymentErrorMsg error) {
				heard.add("error " + error.code + " " + error.msg + " " + error.money);
			}
		});
		// pay starts the charge activity from game, and nextScreen builds it.
		return nextScreen(game);
	}

	private static Stream<String> sdkLogs() {
		// Messages logged under the game_sdk tag, in the order they were logged.
		return ShadowLog.getLogsForTag("game_sdk").stream().map(log -> log.msg);
	}

	private String text(ChargeActivity charge, String name) {
		return ((TextView) view(charge, name)).getText().toString();
	}
}
