/*
 * Handles push messages and command results delivered by the MiPush SDK. A topic message on "open"
 * with content such as "update:1" is rebroadcast as "com.caldelor.xdy.update" with that type. An
 * alias message that matches the logged-in token broadcasts type 2 when the app's task is in
 * front, and otherwise sets a preference flag. Successful command results only record their
 * arguments in the fields.
 */
package com.caldelor.xdy.reciver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.XdyApp;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.b;
import com.xiaomi.mipush.sdk.d;

import java.util.List;

public class XdyPushReceiver extends PushMessageReceiver {

	/**
	 * These fields hold the last values seen in messages or successful command results; nothing
	 * outside this class reads them here.
	 */
	private String mRegId;
	private long mResultCode = -1;
	private String mAlias;
	private String mTopic;
	private String mStartTime;
	private String mEndTime;

	@Override
	public void a(Context context, MiPushMessage message) {
		// A non-empty topic wins, so the alias branch runs only for messages without a topic.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
			if ("open".equals(mTopic)) {
				String description = message.getContent();
				if (description!=null && description.startsWith("update")) {
					String typeStr = null;
					// For "update:1", split(":") gives ["update","1"] and typeStr is "1". Plain
					// "update" has no second part, so the caught exception leaves typeStr null and
					// nothing is sent.
					try {
						typeStr = description.split(":")[1];
					} catch (Exception e) {
					}
					if (typeStr!=null) {
						int type =Integer.parseInt(typeStr) ;
						// Only types 0 and 1 pass; type 2 is sent only by the alias branch below.
						if (type<0||type>1) {
							return;
						}
						Intent intent =new Intent();
						intent.setAction("com.caldelor.xdy.update");
						intent.putExtra("type", Integer.parseInt(typeStr));
						XdyApp.instance.sendBroadcast(intent);
					}
					
				} 
			}
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
			// The alias counts only while logged in and only when it equals XdyApp.token, which
			// LoginDialog sets on login.
			if (XdyApp.loggedIn&&XdyApp.token.equals(mAlias)) {
				ActivityManager am = (ActivityManager)XdyApp.instance.getSystemService(Context.ACTIVITY_SERVICE);
				// No task at all counts as the app not being in front.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				ComponentName baseActivity = tasks.isEmpty() ? null : tasks.get(0).baseActivity;
				String packageName = baseActivity == null ? null : baseActivity.getPackageName();
				// If the top task's base activity belongs to this app, the update is broadcast at
				// once. Otherwise the boolean key "2" is committed to the app preferences instead.
				if (XdyApp.instance.getPackageName().equals(packageName)) {
					Intent intent =new Intent();
					intent.setAction("com.caldelor.xdy.update");
					intent.putExtra("type", 2);
					XdyApp.instance.sendBroadcast(intent);
				}else {
					SharedPreferences.Editor edit = XdyApp.instance.prefs.edit();
					edit.putBoolean("2", true);
					edit.commit();
				}
			}
			LogUtils.i("XdyPushReceiver", "mAlias " + mAlias);
		}
		// Logged for every message, whichever branch ran.
		LogUtils.i("XdyPushReceiver", " message.getDescription : " + message.getDescription());
		
			
	}

	/**
	 * Takes the first two command arguments, using null when one is missing. When the result code
	 * equals b.a, they are stored in the fields for that command; failures and unknown commands
	 * change nothing.
	 */
	@Override
	public void a(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == b.a) {
				mRegId = cmdArg1;
				d.d(context, "all", null);
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == b.a) {
				mAlias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == b.a) {
				mAlias = cmdArg1;
			}
		} else if (d.a_3.equals(command)) {
			if (message.getResultCode() == b.a) {
				mTopic = cmdArg1;
			}
		} else if (d.b.equals(command)) {
			if (message.getResultCode() == b.a) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == b.a) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		}
	}
}
