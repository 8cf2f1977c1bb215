/*
 * Static helpers that start another activity from an Activity with an explicit Intent, optionally
 * passing one string or finishing the caller afterwards.
 */
package com.caldelor.sdk.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/** 以 extra "data" 传递数据 */
	public static void startActivityForData(Activity activity, Class<?> cls, String data) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("data", data);
		activity.startActivity(intent);
	}

	public static void startActivityAndFinish(Activity activity, Class<?> cls) {
		startActivity(activity, cls);
		// finish runs after startActivity, so the caller leaves the back stack once the new screen
		// is launched.
		activity.finish();
	}
}
