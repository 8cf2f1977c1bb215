package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class RefreshListener implements CustomListView.OnLoadMoreListener {
    
     final CanyuActivity activity;

     RefreshListener(CanyuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Only adds the footer; no request is sent here.
        activity.listView.addFooterView(activity.footerView);
    }
}
