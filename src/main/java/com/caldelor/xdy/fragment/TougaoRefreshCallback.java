/*
 * Handles a reply for TougaoTagFragment by replacing jokeList with the reply's first list and
 * refreshing the adapter. The refresh indicator ends and the up-to-date toast shows at once, even
 * for a null reply, unlike TougaoHeadCallback's delayed ending.
 */
package com.caldelor.xdy.fragment;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.domain.Joke;

import java.util.List;

class TougaoRefreshCallback implements BaseActivity.ResultCallback<SparseArray<List<Joke>>> {
    final TougaoTagFragment fragment;

    TougaoRefreshCallback(TougaoTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(SparseArray<List<Joke>> result) {
        if (result != null) {
            List<Joke> data = result.valueAt(0);
            if (null != data) {
                fragment.jokeList.clear();
                fragment.jokeList.addAll(0, data);
                fragment.adapter.setJokes(fragment.jokeList);
                fragment.adapter.notifyDataSetChanged();
            }
        }
        fragment.listView.onRefreshComplete();
        LogUtils.toast(fragment.homeActivity, "数据已经更新到最新");
    }

}
