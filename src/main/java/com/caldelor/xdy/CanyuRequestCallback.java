/*
 * Appends each page of jokes returned for CanyuActivity to its shared jokes list, rebinds the
 * adapter to that list and then ends the load-more state.
 */
package com.caldelor.xdy;

import android.util.SparseArray;

import com.caldelor.xdy.domain.Joke;

import java.util.List;

class CanyuRequestCallback implements BaseActivity.ResultCallback<SparseArray<List<Joke>>> {
    final CanyuActivity activity;

     CanyuRequestCallback(CanyuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SparseArray<List<Joke>> result) {
        if (result != null) {
            // Only the first entry of the result is read, and its key is ignored.
            List<Joke> jokes = result.valueAt(0);
            if (jokes != null) {
                activity.jokes.addAll(jokes);
                activity.adapter.setJokes(activity.jokes);
                activity.adapter.notifyDataSetChanged();
            }
        }
        // Runs even when the result or its list is null, so a failed page still clears the footer
        // added by CanyuLoadMoreListener.
        activity.listView.finishLoadMore();
        activity.listView.removeFooterView(activity.footerView);
    }
}
