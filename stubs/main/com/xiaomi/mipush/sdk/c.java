/*
 * Stand-in for the Xiaomi push SDK's logger setup (com.xiaomi.mipush.sdk.c), written for this
 * project; only what the app calls.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class c {

	private static com.xiaomi.a.a.b.a logger;

	/** Sets the logger the push commands are written to. */
	public static void a(Context context, com.xiaomi.a.a.b.a l) {
		logger = l;
	}

	static void b(String message) {
		if (logger != null) {
			logger.a(message);
		}
	}
}
