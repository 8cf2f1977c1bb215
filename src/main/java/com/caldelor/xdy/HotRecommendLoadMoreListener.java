/*
 * Drives paging of the hot recommend list through fields shared on the activity, once scrolling
 * has come to rest.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

/* Requests the next page of the list. */
class HotRecommendLoadMoreListener implements CustomListView.OnScrollIdleListener {

    HotRecommendLoadMoreListener(HotRecommendActivity hotRecommendActivity) {
        activity = hotRecommendActivity;
    }

    final HotRecommendActivity activity;

    @Override
    public void onScrollIdle() {
        // The page must go up before initRequest runs, so that the rebuilt requestVo asks for the
        // next page; its results go to listCallback.
        activity.page += 1;
        activity.initRequest();
        activity.sendRequest(activity.requestVo, activity.listCallback);
    }

}
