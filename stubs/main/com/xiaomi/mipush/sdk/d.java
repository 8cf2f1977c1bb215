/*
 * Stand-in for the Xiaomi push SDK's alias and topic commands (com.xiaomi.mipush.sdk.d), written
 * for this project; only what the app calls. Each answers the app's receiver with its result.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class d {

	/** Command name of a topic subscription. */
	public static final String a_3 = "subscribe-topic";
	/** Command name of a topic unsubscription. */
	public static final String b = "unsubscribe-topic";

	/** Sets the alias. */
	public static void c(Context context, String alias, String category) {
		MiPushClient.command(context, "set-alias", alias);
	}

	/** Subscribes the topic. */
	public static void d(Context context, String topic, String category) {
		MiPushClient.command(context, a_3, topic);
	}

	/** Unsets the alias. */
	public static void e(Context context, String alias, String category) {
		MiPushClient.command(context, "unset-alias", alias);
	}

	/** Unsubscribes the topic. */
	public static void f(Context context, String topic, String category) {
		MiPushClient.command(context, b, topic);
	}
}
