/*
 * Fetches the next page of contributions when the list goes idle; page is raised before
 * initRequest, so the rebuilt request is built with the raised page.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class ContributeScrollListener implements CustomListView.OnScrollIdleListener {
    
     final MyContributeActivity activity;

     ContributeScrollListener(MyContributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollIdle() {
        activity.page = activity.page + 1;
        activity.initRequest();
        // listCallback appends the page to the list rather than replacing it.
        activity.sendRequest(activity.request, activity.listCallback);
    }
}
