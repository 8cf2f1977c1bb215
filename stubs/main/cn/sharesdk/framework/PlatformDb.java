/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk), written for this project: the signed-in
 * account's data, only the getters the app calls.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	/** Version of this stand-in's platform data. */
	private static final int VERSION = 1;

	private final String platformName;
	private final String userId;
	private final String token;
	private final long expiresIn;
	final HashMap<String, Object> userInfo;
	String userName;
	String userIcon;
	long expiresTime;

	PlatformDb(String platformName, String userId, String token, long expiresIn,
			HashMap<String, Object> userInfo) {
		this.platformName = platformName;
		this.userId = userId;
		this.token = token;
		this.expiresIn = expiresIn;
		this.userInfo = userInfo;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/** Seconds the token lasts. */
	public long getExpiresIn() {
		return expiresIn;
	}

	/** When the token expires, in milliseconds since the epoch. */
	public long getExpiresTime() {
		return expiresTime;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public int getPlatformVersion() {
		return VERSION;
	}
}
