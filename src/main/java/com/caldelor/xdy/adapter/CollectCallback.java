/*
 * Handles the reply to a favourite request started from the joke list. When the first key of the
 * result is 0, it adds one to the tapped item's good count, shows a toast and, if the "issctszf"
 * preference is true, opens the share dialog. Key -1 only shows a toast. A null result removes the
 * joke id from the app-wide collected set so the user can collect again.
 */
package com.caldelor.xdy.adapter;

import android.util.SparseArray;
import android.view.View;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.Joke;
import com.caldelor.xdy.util.ShareUtil;

class CollectCallback implements BaseActivity.ResultCallback<SparseArray<String>> {
    final JokeAdapter adapter;
    private final View view;
    private final Joke joke;

    CollectCallback(JokeAdapter adapter, View view, Joke joke) {
        this.adapter = adapter;
        this.view = view;
        this.joke = joke;
    }

    @Override
    public void onResult(SparseArray<String> result) {
        if (result != null) {
            // Only the first key is checked; any key other than 0 or -1 skips both cases and the
            // adapter is still refreshed.
            switch (result.keyAt(0)) {

                // 收藏成功
                case 0:
                    // 获取点击条目的收藏数加1
                    int tag = (Integer) view.getTag();
                    (adapter.jokes.get(tag)).setGoodCount(joke.getGoodCount() + 1);

                    // 提示收藏成功
                    LogUtils.toast(XdyApp.instance, "收藏成功");

                    // 显示是收藏成功后是否分享
                    if (adapter.prefs.getBoolean("issctszf", false)) {
                        // The image URL is passed as null when the joke has no image, so the share
                        // dialog gets no picture.
                        ShareUtil.showShare(adapter.activity, joke.getContent(),
                                joke.getImgUrl() == null ? null : "http://test.jokes.example/joke_new/upload" + joke.getImgUrl(),
                                "http://test.jokes.example/joke_new/android/share!list.do?joke.id=" + joke.getId());
                    }
                    break;

                // 提示已收藏过
                case -1:
                    LogUtils.toast(XdyApp.instance, "已收藏过");
                    break;
            }

            // 刷新适配器（数据更新）
            adapter.notifyDataSetChanged();
        } else {
            // 请求失败，允许再次收藏
            XdyApp.instance.collectedIds.remove((Integer) joke.getId());
        }
    }
}
