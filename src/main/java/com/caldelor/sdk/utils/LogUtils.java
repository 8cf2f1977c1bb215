/*
 * Wraps android.util.Log with a level threshold and shows short toasts from any thread.
 */
package com.caldelor.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志与提示工具：级别不低于 LOG_LEVEL（android.util.Log 的级别值）的日志才输出。
 */
public class LogUtils {
	/**
	 * Public and mutable: setting Log.INFO skips d while i and e still print, because Log's level
	 * values increase with severity.
	 */
	public static int LOG_LEVEL = Log.VERBOSE;
	private static final String TAG = "LogUtils";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (LOG_LEVEL <= Log.DEBUG) {
			// String.valueOf turns a null message into the text "null" before it is logged.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL <= Log.INFO) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_LEVEL <= Log.ERROR) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/** 在主线程显示一个短提示 */
	public static void toast(final Context context, final String msg) {
		Runnable show = () -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		// On the main thread the toast shows at once; from any other thread it is posted to the
		// main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
