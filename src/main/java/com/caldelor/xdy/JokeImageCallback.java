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
	public void loadImage(Bitmap bitmap, String filePath) {
		// The detail's picture sits in the list's header, which notifyDataSetChanged does not
		// redraw, so it is set here; filePath is the cache file the picture was saved to.
		if (filePath.equals(activity.localImagePath)) {
			activity.showPreview(bitmap);
		}
		activity.adapter.notifyDataSetChanged();
	}
}
