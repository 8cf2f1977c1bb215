package com.caldelor.xdy.adapter;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.Joke;

class GoodCallback implements BaseActivity.ResultCallback<SparseArray<String>> {
    final JokeAdapter.LikeListener owner;

    GoodCallback(JokeAdapter.LikeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(SparseArray<String> result) {
        if (null != result) {
            // Key -1 only shows an already-liked toast, and any other key changes nothing.
            switch (result.keyAt(0)) {
                case -1:
                    LogUtils.toast(XdyApp.instance, "顶过啦^_^");
                    break;
                case 0:
                    Joke data = owner.adapter.jokes.get(owner.position);
                    data.setGoodCount(data.getGoodCount() + 1);
                    LogUtils.toast(XdyApp.instance, "您成功顶啦一条笑话 ");
                    break;
            }
            owner.adapter.notifyDataSetChanged();
        }
    }
}
