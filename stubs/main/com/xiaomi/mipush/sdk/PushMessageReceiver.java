/*
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver (com.xiaomi.mipush.sdk), written for
 * this project; only what the app uses. It receives MiPushClient.ACTION_RECEIVE_MESSAGE.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Object message = intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
		if (message instanceof MiPushCommandMessage) {
			a(context, (MiPushCommandMessage) message);
		} else if (message instanceof MiPushMessage) {
			a(context, (MiPushMessage) message);
		}
	}

	/** A push message. */
	public abstract void a(Context context, MiPushMessage message);

	/** A command's result. */
	public abstract void a(Context context, MiPushCommandMessage message);
}
