/*
 * Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk), written for this project; only what
 * the app calls.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME, "name", "avatar_large");
	}
}
