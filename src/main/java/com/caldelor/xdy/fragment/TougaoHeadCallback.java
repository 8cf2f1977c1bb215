/*
 * Handles a first-page reply for TougaoTagFragment: the reply's first list replaces jokeList and
 * the adapter is refreshed. The refresh is not ended here. Message 0 is posted to the fragment's
 * handler after 200 ms, even when the reply is null.
 */
package com.caldelor.xdy.fragment;

import android.util.SparseArray;

import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.domain.Joke;

import java.util.List;

class TougaoHeadCallback implements BaseActivity.ResultCallback<SparseArray<List<Joke>>> {
    final TougaoTagFragment fragment;

    TougaoHeadCallback(TougaoTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(SparseArray<List<Joke>> result) {
        if (result != null) {
            List<Joke> data = result.valueAt(0);
            if (null != data) {
                // 第一页数据刷新
                fragment.jokeList.clear();
                fragment.jokeList.addAll(0, data);
                fragment.adapter.setJokes(fragment.jokeList);
                fragment.adapter.notifyDataSetChanged();
            }
        }
        // 延迟复位列表并结束刷新
        fragment.handler.sendEmptyMessageDelayed(0, 200);
    }

}
