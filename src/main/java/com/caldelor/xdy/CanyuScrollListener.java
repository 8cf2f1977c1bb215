/*
 * Fetches the next page when the list goes idle: page is raised before initRequest runs, so the
 * rebuilt request is built with the raised page.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class CanyuScrollListener implements CustomListView.OnScrollIdleListener {
    
     final CanyuActivity activity;

     CanyuScrollListener(CanyuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollIdle() {
        activity.page = activity.page + 1;
        activity.initRequest();
        // The reply goes to activity.callback.
        activity.sendRequest(activity.request, activity.callback);
    }
}
