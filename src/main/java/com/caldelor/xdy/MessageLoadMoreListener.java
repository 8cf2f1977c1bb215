/*
 * Adds MessageActivity's footer view to its list when more rows are wanted; MessageCallback
 * removes the footer again after the page result.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class MessageLoadMoreListener implements CustomListView.OnLoadMoreListener {
     final MessageActivity activity;

     MessageLoadMoreListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.listView.addFooterView(activity.footerView);
    }
}
