/*
 * Finishes a pull-to-refresh on the joke list. When the adapter has rows, it scrolls to the top,
 * shows a toast and closes the progress dialog.
 */
package com.caldelor.xdy.fragment;

import android.os.Handler;
import android.os.Message;

import com.caldelor.sdk.utils.LogUtils;

/**
 * 糗囧百态最新加载后更新完毕
 */
final class JokeRefreshHandler extends Handler {
    
    private final JokeTagFragment jokeFragment;
    
    JokeRefreshHandler(JokeTagFragment fragment) {
        super();
        jokeFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (jokeFragment.adapter.getCount() > 0) {
            jokeFragment.listView.setSelection(0);
            LogUtils.toast(jokeFragment.activity, "数据已经更新到最新");
            jokeFragment.dismissProgress();
        }
        // Runs whatever the row count is, so the pull header is closed even when nothing was
        // loaded.
        jokeFragment.listView.onRefreshComplete();
    }
}
