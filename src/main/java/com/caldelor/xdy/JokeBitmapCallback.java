/*
 * Puts the avatar bitmap, once it has loaded asynchronously, into JokeActivity's user photo view;
 * filePath is not used.
 */
package com.caldelor.xdy;

import android.graphics.Bitmap;

import com.caldelor.sdk.utils.ImageUtil;

class JokeBitmapCallback implements ImageUtil.ImageCallback {
	final JokeActivity activity;

	JokeBitmapCallback(JokeActivity activity) {
		this.activity = activity;
	}

	/** 异步加载个人头像的回调函数 */
	@Override
	public void loadImage(Bitmap bitmap, String filePath) {
		activity.userPhotoView.setImageBitmap(bitmap);
	}
}
