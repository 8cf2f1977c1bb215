/*
 * Checks the server for a newer build of the running app and, when one exists, offers it in a
 * caller-supplied dialog, then downloads and installs it. The installed versionCode goes out
 * through NetUtil.get on a ThreadPoolManager thread, and FeedbackParser parses the reply there.
 * Work then moves to the main looper before any view is touched. Accepting the dialog passes the
 * built URL to downloadAndInstall, which points a Downloader at a writable directory and installs
 * once its main-thread progress messages report every byte received.
 */
package com.caldelor.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldelor.sdk.domain.Response;
import com.caldelor.sdk.download.DownloadInfo;
import com.caldelor.sdk.download.Downloader;
import com.caldelor.sdk.net.FeedbackParser;
import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.net.ThreadPoolManager;
import com.caldelor.sdk.utils.ApkUtils;
import com.caldelor.sdk.utils.BaseParamsMapUtil;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;

import java.io.File;
import java.util.Map;

public class HtjxSDK {

	/**
	 * 检查新版本：向 requestUrl 发送 interfaceName=checkVersion 与本应用的 versionCode，
	 * 应答 {"code":0,"result":{"versionCode","versionName","info","size","path"}}。
	 * 服务器版本较新时填写并显示更新对话框 dialogView，确定后下载 img_url + path 并安装；
	 * 否则当 toastWhenLatest 时提示已是最新版本（请求失败时提示检查失败）。
	 *
	 * @param listener 未使用，调用方传 null
	 */
	public static void checkVersionUpdate(final Context context, final View dialogView,
			final TextView info, final TextView size, final TextView version, final Button cancel,
			final Button ok, Object listener, final boolean toastWhenLatest) {
		final int versionCode;
		try {
			// If the package lookup fails, the method returns before sending any request, so no
			// toast appears even when toastWhenLatest is set.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Map<String, String> params = BaseParamsMapUtil.getParamsMap(context);
		params.put("interfaceName", "checkVersion");
		params.put("versionCode", String.valueOf(versionCode));
		final RequestVo request = new RequestVo(context, params, new FeedbackParser());
		ThreadPoolManager.getInstance().addTask(() -> {
			@SuppressWarnings("unchecked")
			SparseArray<Response<String>> answer = (SparseArray<Response<String>>) NetUtil.get(request);
			// FeedbackParser keys the reply by its code, so get(0) holds a Response only when the
			// server answered code 0; any other code or a failed request leaves it null.
			Response<String> response = answer.get(0);
			// The result JSON is parsed on the pool thread; a null here becomes the failure toast
			// on the main thread.
			final JSONObject result = response == null || response.getResult() == null ? null
					: JSON.parseObject(response.getResult().toString());
			// Views and the Dialog are created or changed only inside this main-looper post.
			new Handler(Looper.getMainLooper()).post(() -> {
				if (result == null) {
					if (toastWhenLatest) {
						LogUtils.toast(context, "检查更新失败");
					}
				} else if (result.getIntValue("versionCode") > versionCode) {
					// Reached only when the server's versionCode is strictly larger: 12 against an
					// installed 11 shows the dialog, while 11, or a missing field read as 0, falls
					// to the latest-version branch.
					info.setText(result.getString("info"));
					size.setText(result.getString("size"));
					version.setText(result.getString("versionName"));
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(dialogView);
					// Both button listeners are set again each time a dialog is built, replacing
					// those from any earlier check.
					cancel.setOnClickListener(v -> dialog.dismiss());
					ok.setOnClickListener(v -> {
						dialog.dismiss();
						SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
						// The download URL is the stored img_url prefix followed by the server's
						// relative path.
						downloadAndInstall(context, prefs.getString("img_url", "") + result.getString("path"));
					});
					dialog.show();
				} else if (toastWhenLatest) {
					LogUtils.toast(context, "已是最新版本");
				}
			});
		});
	}

	/** 下载 apk 到应用的外部文件目录（没有时用缓存目录），完成后安装 */
	private static void downloadAndInstall(final Context context, String url) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir can return null when external storage is unavailable, so the
		// internal cache directory is used instead.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// The name update.apk matches the file Downloader writes, because it names its output
		// after the DownloadInfo name "update".
		final File apk = new File(dir, "update.apk");
		final Downloader downloader = new Downloader(context, new DownloadInfo("update", url, null, "0"), 0);
		downloader.setHandler(new Handler(Looper.getMainLooper(), msg -> {
			// Installs on the progress message whose done count reaches the total; the first
			// what=1 message carries done 0 and is skipped, and when the server sends no length
			// the total is not positive, so no install starts.
			if (msg.what == 1 && downloader.downloadInfo.getTotalsize() > 0
					&& msg.getData().getLong("done") >= downloader.downloadInfo.getTotalsize()) {
				ApkUtils.InstallApk(context, apk.getAbsolutePath());
			} else if (msg.what == -1) {
				LogUtils.toast(context, "下载失败");
			}
			return true;
		}));
		// The handler is attached before the download starts, so the first progress message
		// already has a receiver.
		downloader.download(dir);
	}
}
