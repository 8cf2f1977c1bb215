/*
 * Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk), written for this
 * project; only what the app calls. No push service is reached: each command is answered at once
 * to the app's receiver, as the service would, by an explicit broadcast of ACTION_RECEIVE_MESSAGE
 * carrying a MiPushCommandMessage in EXTRA_MESSAGE; deliver sends a push message the same way.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {

	/** The broadcast the app's PushMessageReceiver is declared for. */
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	/** The MiPushMessage or MiPushCommandMessage the broadcast carries. */
	public static final String EXTRA_MESSAGE = "mipush_message";

	/** Answers "register" with a new registration id. */
	public static void registerPush(Context context, String appId, String appKey) {
		command(context, "register", UUID.randomUUID().toString());
	}

	/** Test/run hook: delivers a push message to the app's receiver. */
	public static void deliver(Context context, MiPushMessage message) {
		send(context, message);
	}

	static void command(Context context, String command, String... arguments) {
		c.b(command + " " + Arrays.toString(arguments));
		send(context, new MiPushCommandMessage(command, b.a, Arrays.asList(arguments)));
	}

	private static void send(Context context, Serializable message) {
		Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
