/*
 * Exercises the SDK login activity in its one-key, account-register and phone-binding modes, and
 * the float button window the SDK adds to the window manager. Each test reaches the login screen
 * through openSdkLogin. That helper registers a switch-user callback and a login listener, and
 * both write to heard. A successful login is matched as "login", a six-digit id starting with 1,
 * the account name and a 32-digit hex sign. The float tests read the views Robolectric's window
 * manager holds and drive them with synthetic touch events.
 */
package com.game.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.FYGameSDK;
import com.game.sdk.TTWAppService;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.ui.LoginActivity;
import com.jaeger.sanguo.google.GameTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The game SDK's login screens and float menu. */
public class LoginScreensTest extends GameTestSupport {

	@Test
	public void oneKeyRegisterShowsTheNewAccountAndLoginReachesTheListener() throws Exception {
		LoginActivity login = openSdkLogin();
		ConnectivityManager connectivity = login.getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With no network, the login button must show the network toast and close its progress
		// dialog.
		view(login, "btn_login").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// oneKeyLogin clicks twice: first to register a kk account with eight digits, then to log
		// in with it.
		String username = oneKeyLogin(login);
		assertTrue(username.matches("kk\\d{8}"));
		assertTrue(heard.get(0).matches("login 1\\d{5} " + username + " [0-9a-f]{32}"));
		assertTrue(login.isFinishing());
		assertTrue(TTWAppService.isLogin);
		assertEquals(username, TTWAppService.userinfo.username);
		// The account is also written to the local login-info database.
		assertTrue(UserLoginInfodao.getInstance(app).findUserLoginInfoByName(username));
	}

	@Test
	public void autoLoginRowFlipsTheSavedPreference() throws Exception {
		LoginActivity login = openSdkLogin();
		CheckBox box = view(login, "cb_auto_sign_in");
		boolean before = box.isChecked();
		// The row flips the checkbox and saves the new value under auto_login in the
		// 6071GameConfig preferences.
		view(login, "rl_auto_login").performClick();
		assertEquals(!before, box.isChecked());
		assertEquals(!before, app.getSharedPreferences("6071GameConfig", Context.MODE_PRIVATE).getBoolean("auto_login", false));
		view(login, "rl_auto_login").performClick();
		assertEquals(before, box.isChecked());
	}

	@Test
	public void registerChecksTheFieldsThenRegistersAndLogsIn() throws Exception {
		LoginActivity login = openSdkLogin();
		view(login, "rl_register").performClick();
		EditText name = view(login, "et_username");
		EditText password = view(login, "et_pwd");
		Button register = view(login, "btn_game_in");
		// The checks run in order: an empty account, then the account format, then the password. A
		// five-character name and a name with Chinese characters both fail the 6–16
		// letters-or-digits rule.
		register.performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		name.setText("abcde");
		password.setText("secret1");
		register.performClick();
		assertEquals("账号只能由6至16位英文或数字组成", ShadowToast.getTextOfLatestToast());
		name.setText("张飞abcdef");
		register.performClick();
		assertEquals("账号只能由6至16位英文或数字组成", ShadowToast.getTextOfLatestToast());
		password.setText("abc");
		name.setText("zhangfei01");
		register.performClick();
		assertEquals("密码只能由6至16位16位英文或数字组成", ShadowToast.getTextOfLatestToast());
		password.setText("secret1");
		// With valid fields the server registers the account and logs it in; the listener entry is
		// the only sign of success.
		register.performClick();
		waitFor(() -> !heard.isEmpty());
		assertTrue(heard.get(0).matches("login 1\\d{5} " + name.getText() + " [0-9a-f]{32}"));
		assertTrue(login.isFinishing());

		// Registering the same name again on a fresh screen must be refused by the server.
		// rl_login then switches back to the account view.
		LoginActivity again = openSdkLogin();
		view(again, "rl_register").performClick();
		((EditText) view(again, "et_username")).setText(name.getText());
		((EditText) view(again, "et_pwd")).setText("another1");
		view(again, "btn_game_in").performClick();
		waitFor(() -> "该帐号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		view(again, "rl_login").performClick();
		assertTrue(view(again, "tv_username").isShown());
	}

	@Test
	public void bindPhoneSendsACodeCountsDownAndTheRightCodeLogsIn() throws Exception {
		LoginActivity unregistered = openSdkLogin();
		view(unregistered, "rl_switch_login").performClick();
		((EditText) view(unregistered, "et_username")).setText("13800138000");
		((EditText) view(unregistered, "et_code")).setText("123456");
		// A phone number with no code ever sent to it is refused by the server.
		view(unregistered, "btn_game_in").performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		LoginActivity login = openSdkLogin();
		final TextView account = view(login, "tv_username");
		// This click one-key registers an account shown in tv_username; that same name is the one
		// logged in after the phone is bound.
		view(login, "btn_login").performClick();
		waitFor(() -> account.getText().toString().startsWith("kk"));
		view(login, "rl_switch_login").performClick();
		EditText phone = view(login, "et_username");
		EditText code = view(login, "et_code");
		final Button send = view(login, "btn_code");
		Button bind = view(login, "btn_game_in");
		phone.setText("123");
		send.performClick();
		// A three-digit number fails local validation, so no code is sent.
		assertEquals("输入的手机号不正确", ShadowToast.getTextOfLatestToast());

		phone.setText("13800138000");
		// The server prints the code it sends to System.out, so stdout is captured in UTF-8. It is
		// restored in finally so a failed wait does not leave output captured.
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		try {
			send.performClick();
			waitFor(() -> "验证码已经发送成功，请注意查收短信".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(out);
		}
		// After one second, the 60-second countdown shows 59 and the send button stays disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新发送(59)", send.getText().toString());
		assertFalse(send.isEnabled());
		Matcher sent = Pattern.compile("SMS to 13800138000: verification code (\\d{6})").matcher(sms.toString("UTF-8"));
		assertTrue(sent.find());

		// A five-digit code fails locally. A six-digit code with its first digit shifted by one,
		// mod 10, passes locally but the server rejects it. For example, 481920 becomes 581920 and
		// 912345 becomes 012345.
		code.setText("12345");
		bind.performClick();
		assertEquals("输入的验证码不正确", ShadowToast.getTextOfLatestToast());
		code.setText((char) ('0' + (sent.group(1).charAt(0) - '0' + 1) % 10) + sent.group(1).substring(1));
		bind.performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		code.setText(sent.group(1));
		bind.performClick();
		waitFor(() -> !heard.isEmpty());
		assertTrue(heard.get(0).matches("login 1\\d{5} " + account.getText() + " [0-9a-f]{32}"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void floatButtonDragsDocksAndOpensItsMenuPages() throws Exception {
		openSdkLogin();
		// The float button is the last view added to the window manager.
		FYGameSDK.defaultSDK().createFloatButton();
		View window = windows().get(windows().size() - 1);
		View button = view(window, "iv_float");
		// A drag released at x=300 leaves the window away from the left edge; one released at x=40
		// places it at x=0.
		drag(button, 300, 200);
		assertTrue(((WindowManager.LayoutParams) window.getLayoutParams()).x > 0);
		drag(button, 40, 200);
		assertEquals(0, ((WindowManager.LayoutParams) window.getLayoutParams()).x);

		int windows = windows().size();
		long now = SystemClock.uptimeMillis();
		// A DOWN at 0,0 with no move comes before the click. The click then adds the menu as one
		// more window, at index windows.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.performClick();
		assertEquals(windows + 1, windows().size());
		View menu = windows().get(windows);
		assertTrue(view(menu, "item_lay").isShown());
		// The user item starts a view intent for the user page, hides the float window and removes
		// the menu window.
		view(menu, "float_item_user_lay").performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://api.gamehub.example/Api/user/inuser", page.getDataString());
		assertEquals(View.GONE, window.getVisibility());
		assertEquals(windows, windows().size());
	}

	@Test
	public void logoutEntrySwitchesTheUser() throws Exception {
		oneKeyLogin(openSdkLogin());
		// openLogout is called before createFloatButton, and the menu then shows the logout entry.
		FYGameSDK.defaultSDK().openLogout();
		FYGameSDK.defaultSDK().createFloatButton();
		int windows = windows().size();
		view(windows().get(windows - 1), "iv_float").performClick();
		View logout = view(windows().get(windows), "logout");
		assertTrue(logout.isShown());
		// Logout runs the switch-user callback, so "switched" follows the login entry in heard. It
		// also clears isLogin, removes the menu window and starts the login screen again.
		logout.performClick();
		assertEquals("switched", heard.get(1));
		assertFalse(TTWAppService.isLogin);
		assertEquals(windows - 1, windows().size());
		assertNotNull(view(nextScreen(game), "btn_login"));
	}

	/**
	 * Sends DOWN at 0,0, then MOVE and UP at (x, y), all with one timestamp, so the button sees a
	 * single drag of that offset.
	 */
	private static void drag(View button, float x, float y) {
		long now = SystemClock.uptimeMillis();
		for (int action : Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
			button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? 0 : x,
					action == MotionEvent.ACTION_DOWN ? 0 : y, 0));
		}
	}

	private List<View> windows() {
		// Views currently attached through Robolectric's window manager, in the order they were
		// added.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
	}
}
