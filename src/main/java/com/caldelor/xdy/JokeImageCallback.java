package com.caldelor.xdy;

import android.graphics.Bitmap;

import com.caldelor.sdk.utils.ImageUtil;

class JokeImageCallback implements ImageUtil.ImageCallback {
	final JokeActivity activity;

	JokeImageCallback(JokeActivity activity) {
		this.activity = activity;
	}

	@Override
	/** 图片下载的回调函数 */
	public void loadImage(Bitmap bitmap, String str) {
		// Only redraws the list; bitmap and str are not used here.
		activity.adapter.notifyDataSetChanged();
	}
}
