/*
 * Prompts for a full app update, downloads the package from apkUrl on a worker thread, and hands
 * the file to the system installer. showWarnningDialog leads into checkUpdateInfo, and that leads
 * into showDownloadDialog, each through the positive button of the dialog before; callers may also
 * start at checkUpdateInfo. Progress and completion are posted to the main thread through handler,
 * because the dialog and progress bar may only be touched there. progressBar and downloadDialog
 * are set by showDownloadDialog before the download thread starts, which the posted updates rely
 * on.
 */
package com.jaeger.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.jaeger.sanguo.google.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 整包更新：提示、下载安装包并交给系统安装 */
public class PacketUpdateManager {
	private final Context context;
	private final String apkUrl;
	/**
	 * Bound to the main looper, so posted updates run on the UI thread whichever thread posts
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressBar progressBar;
	private Dialog downloadDialog;

	public PacketUpdateManager(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(context).setTitle(R.string.updateTitle).setMessage(R.string.updateMsg)
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.later, null).show();
	}

	/** 非 Wi-Fi 网络下先提醒流量消耗 */
	public void showWarnningDialog() {
		new AlertDialog.Builder(context).setMessage(R.string.warnningString)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						checkUpdateInfo();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void showDownloadDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(context).setTitle(R.string.downloading).setView(view)
				.setCancelable(false).show();
		new Thread() {
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		// Saved in app-private storage under the saveFileName string, replacing any earlier file
		// of that name.
		final File apkFile = new File(context.getFilesDir(), context.getString(R.string.saveFileName));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// -1 when the server sends no length; progress then stays at 0.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			int count = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				count += n;
				// Long arithmetic avoids overflow: 30,000,000 of 60,000,000 bytes gives 50, while
				// count * 100 in int would exceed 2^31.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				// One post per buffer read, so the main thread may get many small updates.
				handler.post(new Runnable() {
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			handler.post(new Runnable() {
				public void run() {
					// The dialog closes before the installer starts.
					downloadDialog.dismiss();
					installApk(apkFile);
				}
			});
		} catch (Exception e) {
			// On failure only the dialog closes; any partly written file stays on disk.
			Log.e("update", "download failed", e);
			handler.post(new Runnable() {
				public void run() {
					downloadDialog.dismiss();
				}
			});
		}
	}

	private void installApk(File apkFile) {
		// Readable by all, so the installer in another process can open the file in private
		// storage.
		apkFile.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed to start an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
