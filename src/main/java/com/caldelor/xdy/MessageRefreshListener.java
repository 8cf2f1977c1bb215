/*
 * Ends the message list's pull-to-refresh state as soon as it starts, without reloading, so the
 * shown messages stay unchanged.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class MessageRefreshListener implements CustomListView.OnRefreshListener {
     final MessageActivity activity;

     MessageRefreshListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.listView.onRefreshComplete();
    }
}
