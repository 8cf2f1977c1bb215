/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk), written for this project; only what the app
 * calls. show hands the title, text and link to Android's share chooser.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class OnekeyShare {

	private String title;
	private String text;
	private String url;

	public void setImageUrl(String imageUrl) {
		// 文本分享不带图片
	}

	public void disableSSOWhenAuthorize() {
		// 不授权
	}

	public void setNotification(int icon, String title) {
		// 不发通知
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		// 链接已由 setUrl 给出
	}

	public void setSite(String site) {
		// 选择器不显示来源站点
	}

	/** ACTION_SEND text/plain through the chooser: EXTRA_TEXT the text and link, EXTRA_SUBJECT the title. */
	public void show(Context context) {
		String body = text == null ? "" : text;
		if (!TextUtils.isEmpty(url) && !body.contains(url)) {
			body = body.length() == 0 ? url : body + " " + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, body);
		if (!TextUtils.isEmpty(title)) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
