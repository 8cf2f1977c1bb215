package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class MessageLoadMoreListener implements CustomListView.OnRefreshListener {
     final MessageActivity activity;

     MessageLoadMoreListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Ends the refresh at once; no data is reloaded.
        activity.listView.onRefreshComplete();
    }
}
