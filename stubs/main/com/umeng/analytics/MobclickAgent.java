/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), written for this
 * project; only what the app calls. Sessions are noted by c and sent nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private static final c session = new c();

	public static void onResume(Context context) {
		session.a(context);
	}

	public static void onPause(Context context) {
		session.b(context);
	}
}
