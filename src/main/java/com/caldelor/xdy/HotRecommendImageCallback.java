/*
 * Runs when an image finishes loading in the background; it ignores the bitmap and path and asks
 * the adapter to redraw the list so rows can show the image.
 */
package com.caldelor.xdy;

import android.graphics.Bitmap;

import com.caldelor.sdk.utils.ImageUtil;

/**
 * <ul>
 * <li>Description: 热门推荐图片异步加载回调函数</li>
 * </ul>
 *
 */
class HotRecommendImageCallback implements ImageUtil.ImageCallback {

    HotRecommendImageCallback(HotRecommendActivity activity) {
        this.activity = activity;
    }

    final HotRecommendActivity activity;

    @Override
    public void loadImage(Bitmap bitmap, String filePath) {
        activity.adapter.notifyDataSetChanged();
    }

}
