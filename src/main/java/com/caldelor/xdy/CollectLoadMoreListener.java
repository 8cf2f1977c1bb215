/*
 * Adds CollectActivity's footer view to its list when the list asks for more rows;
 * CollectRequestCallback removes the footer again after the page result.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class CollectLoadMoreListener implements CustomListView.OnLoadMoreListener {
    
     final CollectActivity activity;

     CollectLoadMoreListener(CollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.listView.addFooterView(activity.footerView);
    }
}
