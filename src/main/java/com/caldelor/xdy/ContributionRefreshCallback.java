/*
 * Replaces MyContributeActivity's jokes with a freshly fetched list, rebinds the adapter and then
 * ends the load-more state and removes the footer.
 */
package com.caldelor.xdy;

import android.util.SparseArray;

import com.caldelor.xdy.domain.Joke;

import java.util.List;

class ContributionRefreshCallback implements BaseActivity.ResultCallback<SparseArray<List<Joke>>> {
     final MyContributeActivity activity;

     ContributionRefreshCallback(MyContributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SparseArray<List<Joke>> result) {
        if (result != null) {
            List<Joke> jokes = result.valueAt(0);
            if (jokes != null) {
                // Clearing happens only inside the null check, so a null list keeps the old jokes
                // on screen, while an empty list empties it.
                activity.jokes.clear();
                activity.jokes.addAll(0, jokes);
                activity.adapter.setJokes(activity.jokes);
                activity.adapter.notifyDataSetChanged();
            }
        }
        // Runs even for a null result, so the footer is always removed.
        activity.listView.finishLoadMore();
        activity.listView.removeFooterView(activity.footerView);
    }
}
