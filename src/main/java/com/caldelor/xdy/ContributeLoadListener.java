/*
 * Adds MyContributeActivity's footer view to its list when more rows are wanted;
 * ContributionListCallback or ContributionRefreshCallback removes it again.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class ContributeLoadListener implements CustomListView.OnLoadMoreListener {
    
     final MyContributeActivity activity;

     ContributeLoadListener(MyContributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.listView.addFooterView(activity.footerView);
    }
}
