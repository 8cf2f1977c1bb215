/*
 * Handles the server's reply to a dislike vote on a joke. The first key of the result picks the
 * outcome. On key 0, the joke at the listener's position gets its bad count raised by one, and
 * then the adapter redraws.
 */
package com.caldelor.xdy.adapter;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.Joke;

class BadCallback implements BaseActivity.ResultCallback<SparseArray<String>> {
    final JokeAdapter.DislikeListener owner;

    BadCallback(JokeAdapter.DislikeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(SparseArray<String> result) {
        if (null != result) {
            // Key -1 only shows an already-disliked toast, and any other key changes nothing.
            switch (result.keyAt(0)) {
                case -1:
                    LogUtils.toast(XdyApp.instance, "踩过啦^_^");
                    break;
                case 0:
                    Joke data = owner.adapter.jokes.get(owner.position);
                    data.setBadCount(data.getBadCount() + 1);
                    LogUtils.toast(XdyApp.instance, "您成功踩啦一条笑话 ");
                    break;
            }

            owner.adapter.notifyDataSetChanged();
        }
    }
}
