/*
 * Stand-in for ShareSDK's QQ (QZone) platform (cn.sharesdk), written for this project; only what
 * the app calls.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QQ";

	public QZone(Context context) {
		super(context, NAME, "nickname", "figureurl_qq_2");
	}
}
