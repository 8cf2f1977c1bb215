/*
 * On a load-more event, it adds the activity's footer view to the hot recommend list view,
 * reaching both through the activity's fields.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class HotRecommendFooterListener implements CustomListView.OnLoadMoreListener {

    HotRecommendFooterListener(HotRecommendActivity activity) {
        this.activity = activity;
    }

    final HotRecommendActivity activity;

    @Override
    public void onLoadMore() {
        activity.listView.addFooterView(activity.footerView);
    }

}
