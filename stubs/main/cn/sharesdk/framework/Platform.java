/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk), written for this project; only what the app
 * calls. showUser answers at once from the account registered with ShareSDK.setAccount.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	/** 用户资料里昵称和头像的键 */
	private final String nameKey;
	private final String iconKey;
	private PlatformActionListener listener;

	protected Platform(Context context, String name, String nameKey, String iconKey) {
		this.name = name;
		this.nameKey = nameKey;
		this.iconKey = iconKey;
	}

	public String getName() {
		return name;
	}

	/** True after a successful showUser, until removeAccount. */
	public boolean isValid() {
		return ShareSDK.authorization(name) != null;
	}

	public PlatformDb getDb() {
		PlatformDb db = ShareSDK.authorization(name);
		return db != null ? db : new PlatformDb(name, null, null, 0, null);
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disable) {
		// 没有 SSO 客户端可选
	}

	/** onComplete with the registered account's user info, or onCancel when none is registered. */
	public void showUser(String account) {
		PlatformDb signedIn = ShareSDK.account(name);
		if (signedIn == null) {
			listener.onCancel(this, ACTION_USER_INFOR);
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>(signedIn.userInfo);
		PlatformDb db = new PlatformDb(name, signedIn.getUserId(), signedIn.getToken(),
				signedIn.getExpiresIn(), res);
		db.userName = res.get(nameKey) == null ? null : res.get(nameKey).toString();
		db.userIcon = res.get(iconKey) == null ? null : res.get(iconKey).toString();
		db.expiresTime = System.currentTimeMillis() + db.getExpiresIn() * 1000;
		ShareSDK.authorize(name, db);
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	public void removeAccount() {
		ShareSDK.authorize(name, null);
	}
}
