/*
 * Handles a pull-to-refresh reply for JokeTagFragment: the reply's first list replaces jokes and
 * the adapter is refreshed. The up-to-date toast and onRefreshComplete run even for a null reply
 * or list, so the refresh indicator still ends.
 */
package com.caldelor.xdy.fragment;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.domain.Joke;

import java.util.List;

class JokeRefreshCallback implements BaseActivity.ResultCallback<SparseArray<List<Joke>>> {
    final JokeTagFragment fragment;

    JokeRefreshCallback(JokeTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(SparseArray<List<Joke>> result) {
        if (result != null) {
            List<Joke> data = result.valueAt(0);
            if (null != data) {
                fragment.jokes.clear();
                fragment.jokes.addAll(0, data);
                fragment.adapter.setJokes(fragment.jokes);
                fragment.adapter.notifyDataSetChanged();
            }
        }
        LogUtils.toast(fragment.activity, "数据已经更新到最新");
        fragment.listView.onRefreshComplete();
    }


}
