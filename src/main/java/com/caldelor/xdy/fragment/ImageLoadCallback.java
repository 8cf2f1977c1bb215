/*
 * Tells the joke fragment's list adapter to redraw once an image has loaded; the bitmap and file
 * path it receives are not used.
 */
package com.caldelor.xdy.fragment;

import android.graphics.Bitmap;

import com.caldelor.sdk.utils.ImageUtil;

/**
 * 图片加载完成后刷新列表
 */
final class ImageLoadCallback implements ImageUtil.ImageCallback {

    private final JokeTagFragment jokeFragment;

    ImageLoadCallback(JokeTagFragment fragment) {
        jokeFragment = fragment;
    }

    @Override
    public void loadImage(Bitmap image, String filePath) {
        jokeFragment.adapter.notifyDataSetChanged();
    }
}
