/*
 * Stand-in for the ShareSDK sign-in and sharing SDK (cn.sharesdk), written for this project.
 * It does only what the app calls. No sign-in service is reached: the accounts that
 * Platform.showUser reports are the ones a test or a run registers with setAccount.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	/** 登记的账号, 按平台名 */
	private static final HashMap<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();
	/** showUser 成功后的授权, 按平台名; removeAccount 删除 */
	private static final HashMap<String, PlatformDb> authorized = new HashMap<String, PlatformDb>();

	private static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void stopSDK(Context context) {
		// 没有连接要释放
	}

	/** "QQ" (QZone.NAME) and "SinaWeibo" (SinaWeibo.NAME); null for any other name. */
	public static Platform getPlatform(String name) {
		if (QZone.NAME.equals(name)) {
			return new QZone(appContext);
		}
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(appContext);
		}
		return null;
	}

	/**
	 * Test/run hook: the account the platform's sign-in answers with. userInfo holds the
	 * platform's user-info keys (Sina: name, avatar_large, profile_image_url, location; QQ:
	 * nickname, figureurl_qq_1, figureurl_qq_2, province, city); expiresIn is in seconds.
	 */
	public static void setAccount(String platformName, String userId, String token, long expiresIn,
			Map<String, Object> userInfo) {
		accounts.put(platformName, new PlatformDb(platformName, userId, token, expiresIn,
				new HashMap<String, Object>(userInfo)));
	}

	/** Test/run hook: forgets every registered account and every authorization. */
	public static void clearAccounts() {
		accounts.clear();
		authorized.clear();
	}

	static PlatformDb account(String platformName) {
		return accounts.get(platformName);
	}

	static PlatformDb authorization(String platformName) {
		return authorized.get(platformName);
	}

	static void authorize(String platformName, PlatformDb db) {
		if (db == null) {
			authorized.remove(platformName);
		} else {
			authorized.put(platformName, db);
		}
	}
}
