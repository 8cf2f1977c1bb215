/*
 * Adds CanyuActivity's footer view to its list when the list asks for more rows;
 * CanyuRequestCallback removes the footer again after the page result.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class CanyuLoadMoreListener implements CustomListView.OnLoadMoreListener {
    
     final CanyuActivity activity;

     CanyuLoadMoreListener(CanyuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.listView.addFooterView(activity.footerView);
    }
}
