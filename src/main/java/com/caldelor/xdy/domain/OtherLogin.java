package com.caldelor.xdy.domain;

/**
 * A third-party sign-in (QQ or Sina) as getOtherLogin sends it: the platform, the user's token,
 * nickname, photo url and address.
 */
public class OtherLogin {

	private final String typeName;
	private final String mToken;
	private final String nickName;
	private final String iconUrl;
	private final String address;

	public OtherLogin(String typeName, String mToken, String nickName,
			String iconUrl, String address) {
		this.typeName = typeName;
		this.mToken = mToken;
		this.nickName = nickName;
		this.iconUrl = iconUrl;
		this.address = address;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getmToken() {
		return mToken;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getAddress() {
		return address;
	}
}
