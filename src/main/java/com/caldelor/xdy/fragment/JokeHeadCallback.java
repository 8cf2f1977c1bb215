/*
 * Handles the result of a pull-to-refresh on the joke list. The first list in the result replaces
 * the fragment's jokes and is pushed to the adapter. The fragment's handler is then always sent
 * message 0 so the refresh can be finished.
 */
package com.caldelor.xdy.fragment;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.domain.Joke;

import java.util.List;

/**
 * 糗囧百态下拉刷新加载最新
 */
final class JokeHeadCallback implements
        BaseActivity.ResultCallback<SparseArray<List<Joke>>> {

    private final JokeTagFragment jokeFragment;

    JokeHeadCallback(JokeTagFragment fragment) {
        jokeFragment = fragment;
    }

    @Override
    public void onResult(SparseArray<List<Joke>> result) {
        if (result != null) {
            List<Joke> items = result.valueAt(0);
            if (items != null) {
                // Clearing first makes this a replacement, so inserting at index 0 just fills the
                // emptied list.
                jokeFragment.jokes.clear();
                jokeFragment.jokes.addAll(0, items);
                jokeFragment.adapter.setJokes(jokeFragment.jokes);
                LogUtils.d("doUpdateCallBackHead=" + jokeFragment.jokes.toString());
                jokeFragment.adapter.notifyDataSetChanged();
            }
        }
        // Sent even when the result or its first list is null, so the refresh is still closed off,
        // 200 ms later.
        jokeFragment.handler.sendEmptyMessageDelayed(0, 200);
    }
}
