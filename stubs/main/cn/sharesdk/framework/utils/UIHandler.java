/*
 * Stand-in for ShareSDK's UIHandler (cn.sharesdk), written for this project; only what the app
 * calls.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	/** Delivers the message to the callback on the main thread. */
	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
