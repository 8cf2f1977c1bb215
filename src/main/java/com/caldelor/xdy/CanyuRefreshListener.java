/*
 * Ends the list's pull-to-refresh state as soon as it starts, without reloading anything, so the
 * shown jokes stay unchanged.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class CanyuRefreshListener implements CustomListView.OnRefreshListener {
    
     final CanyuActivity activity;

     CanyuRefreshListener(CanyuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.listView.onRefreshComplete();
    }
}
