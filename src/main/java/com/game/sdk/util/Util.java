/*
 * Static helpers for toasts, phone-number checks, dp-to-pixel conversion, opening URLs, timestamp
 * order ids and checking whether given packages are installed.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Util {
	/**
	 * Eleven digits starting with 1 whose second digit is 3 to 9: 13812345678 passes, and
	 * 12812345678 fails.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 中国大陆 11 位手机号 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static int dip2px(Context context, float dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 pixels.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 打开网页 */
	public static void web(Context context, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.putExtra(Intent.EXTRA_TITLE, title);
		// NEW_TASK lets a context that is not an activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getOrderId() {
		// Seventeen digits from year to millisecond. Two calls in the same millisecond give the
		// same id.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}

	public static boolean checkAliPayInstalled(Context context) {
		return isInstalled(context, "com.eg.android.AlipayGphone");
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
