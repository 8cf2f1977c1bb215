/*
 * Stand-in for the Umeng analytics SDK's session keeper (com.umeng.analytics.c), written for this
 * project; only what MobclickAgent and the app's c$1 and c$2 call. It notes each
 * session's start and end and sends nothing. No inner or anonymous classes here: their class
 * files would clash with c$1 and c$2.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

class c {

	/** 本次会话开始的时刻 */
	private long start;

	/** Session start, run through a c$1. */
	void a(Context context) {
		new c$1(this, context).a();
	}

	/** Session end, run through a c$2. */
	void b(Context context) {
		new c$2(this, context).a();
	}

	static void a(c session, Context context) {
		session.start = SystemClock.elapsedRealtime();
	}

	static void b(c session, Context context) {
		Log.d("MobclickAgent", context.getPackageName() + " session "
				+ (SystemClock.elapsedRealtime() - session.start) + " ms");
	}
}
