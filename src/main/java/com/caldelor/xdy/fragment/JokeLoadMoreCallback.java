/*
 * Handles a load-more reply for JokeTagFragment. Progress is dismissed and the reply's first list
 * is appended to jokes, then pushed to the adapter. finishLoadMore and footer removal run even
 * when the reply or its list is null.
 */
package com.caldelor.xdy.fragment;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.domain.Joke;

import java.util.List;

class JokeLoadMoreCallback implements BaseActivity.ResultCallback<SparseArray<List<Joke>>> {
    final JokeTagFragment fragment;

    JokeLoadMoreCallback(JokeTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(SparseArray<List<Joke>> result) {
        fragment.dismissProgress();
        if (null != result) {
            // valueAt(0) reads the first stored entry by index, whatever its key.
            List<Joke> data = result.valueAt(0);
            if (data != null) {
                fragment.jokes.addAll(data);
                fragment.adapter.setJokes(fragment.jokes);
                LogUtils.d("callBackFooter="+fragment.jokes.toString());
                fragment.adapter.notifyDataSetChanged();
            }
        }
        fragment.listView.finishLoadMore();
        fragment.listView.removeFooterView(fragment.footerView);
    }

}
