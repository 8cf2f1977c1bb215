/*
 * Ends the list's pull-to-refresh state as soon as it starts, without reloading anything, so the
 * shown jokes stay unchanged.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class CollectRefreshListener implements CustomListView.OnRefreshListener {
    
     final CollectActivity activity;

     CollectRefreshListener(CollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.listView.onRefreshComplete();
    }
}
