/*
 * Reacts to the system's download-complete broadcast. It installs the APK named in
 * XdyApp.apkFileName from the public Downloads folder, removes the download whose id XdyApp holds,
 * and then clears both XdyApp fields.
 */
package com.caldelor.xdy.reciver;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.caldelor.sdk.utils.ApkUtils;
import com.caldelor.xdy.XdyApp;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// The id comes from XdyApp, not from the broadcast's extras.
			long downloadId = XdyApp.downloadId;
			File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			String path = download.getAbsolutePath();
			ApkUtils.InstallApk(context, path + "/" + XdyApp.apkFileName);
			DownloadManager manager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			manager.remove(downloadId);
			XdyApp.apkFileName = null;
			XdyApp.downloadId = null;
		}
	}

}
