/*
 * Stand-in for the Xiaomi push SDK's result codes (com.xiaomi.mipush.sdk.b), written for this
 * project; only what the app reads.
 */
package com.xiaomi.mipush.sdk;

public class b {

	/** A command's success code. */
	public static final long a = 0L;
}
