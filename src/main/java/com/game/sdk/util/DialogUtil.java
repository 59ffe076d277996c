/*
 * Keeps at most one progress dialog, dismissing any earlier one before showing the next.
 */
package com.game.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/** 等待框，同一时间只显示一个 */
public class DialogUtil {
	private static ProgressDialog dialog;

	public static void showDialog(Context context, String msg) {
		dismissDialog();
		// Indeterminate and not cancelable, so only dismissDialog closes it.
		dialog = ProgressDialog.show(context, null, msg, true, false);
	}

	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
