/*
 * Answers a pull-to-refresh on the hot recommend list by telling the list view at once that the
 * refresh is complete; no request is sent here.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

/**
 * <ul>
 * <li>Title: 热门推荐列表刷新监听器 </li>
 * </ul>
 *
 */
class HotRecommendRefreshListener implements CustomListView.OnRefreshListener {

    HotRecommendRefreshListener(HotRecommendActivity activity) {
        this.activity = activity;
    }

    final HotRecommendActivity activity;

    @Override
    public void onRefresh() {
        activity.listView.onRefreshComplete();
    }

}
