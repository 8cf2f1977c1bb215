/*
 * Fetches the next page of messages when the list goes idle; page is raised before initRequest, so
 * messagesRequest is rebuilt with the raised page.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class MessageScrollListener implements CustomListView.OnScrollIdleListener {
     final MessageActivity activity;

     MessageScrollListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollIdle() {
        activity.page = activity.page + 1;
        activity.initRequest();
        activity.sendRequest(activity.messagesRequest, activity.loadCallback);
    }
}
