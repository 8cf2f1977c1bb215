/*
 * Launches the system installer for an apk file, or the launcher activity of an installed package.
 */
package com.caldelor.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkUtils {

	/** 安装 path 处的 apk */
	public static void InstallApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the Context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 打开已安装的应用 */
	public static void OpenApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage returns null when the package is absent or has no launcher
		// activity; then nothing opens.
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
