package com.caldelor.xdy.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.caldelor.xdy.R;

public class ShareUtil {

	public static void showShare(Context context, String title, String imgsrc,
			String link) {

		// Stays empty when title is empty; the share title and text are then both sent as empty
		// strings.
		StringBuffer sBuffer = new StringBuffer();
		if (!TextUtils.isEmpty(title)) {
			// The title is cut so that the title and link share 120 characters. For example, a
			// 40-character link leaves 80 for the title; a link of 120 or more leaves none.
			int length = 120;
			if (!TextUtils.isEmpty(link)) {
				length = Math.max(0, length - link.length());
			}
			sBuffer.append(title.length() > length ? title.substring(0, length)
					: title).append(" 笑话详情: ").append(link == null ? "" : link).append(" 来自：笑掉牙.");

		}

		OnekeyShare oks = new OnekeyShare();
		// 分享图片，未提供时使用默认图标
		if (!TextUtils.isEmpty(imgsrc)) {
			oks.setImageUrl(imgsrc);
		} else {
			oks.setImageUrl("http://share.example/joke_new/upload/icon/logo.png");
		}
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				context.getString(R.string.app_name));
		// title标题
		oks.setTitle(sBuffer.length() == 0 ? "" : sBuffer.length() > 10 ? sBuffer
				.substring(0, 10) + " ..." : sBuffer.toString());
		// text是分享文本
		oks.setText(sBuffer.length() == 0 ? "" : sBuffer.toString());
		// url
		if (!TextUtils.isEmpty(link)) {
			oks.setUrl(link);
		}
		// titleUrl是标题的网络链接
		if (!TextUtils.isEmpty(link)) {
			oks.setTitleUrl(link);
		}
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		oks.show(context);
	}
}
