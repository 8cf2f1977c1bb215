/*
 * Handles the result of one contribution page request. The first list in the result is appended to
 * the fragment's jokeList and pushed to the adapter. The list's load-more state is then ended and
 * the footer removed, whether or not any rows arrived.
 */
package com.caldelor.xdy.fragment;

import android.util.SparseArray;

import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.domain.Joke;

import java.util.List;

final class TougaoLoadMoreCallback implements
        BaseActivity.ResultCallback<SparseArray<List<Joke>>> {

    private final TougaoTagFragment tougaoFragment;

    TougaoLoadMoreCallback(TougaoTagFragment fragment) {
        tougaoFragment = fragment;
    }

    @Override
    public void onResult(SparseArray<List<Joke>> result) {
        if (result != null) {
            List<Joke> items = result.valueAt(0);
            if (items != null) {
                // Appends rather than replaces. TougaoTagFragment also uses this callback for its
                // first request, when jokeList is still empty.
                tougaoFragment.jokeList.addAll(items);
                tougaoFragment.adapter.setJokes(tougaoFragment.jokeList);
                tougaoFragment.adapter.notifyDataSetChanged();
            }
        }
        // Runs even for a null result, so a failed page never leaves the list stuck in loading.
        tougaoFragment.listView.finishLoadMore();
        tougaoFragment.listView.removeFooterView(tougaoFragment.footerView);
    }
}
