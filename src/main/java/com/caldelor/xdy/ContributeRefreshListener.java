package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class ContributeRefreshListener implements CustomListView.OnRefreshListener {
    
     final MyContributeActivity activity;

     ContributeRefreshListener(MyContributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Ends the refresh through refreshHandler after 2000 ms; nothing is reloaded.
        activity.refreshHandler.sendEmptyMessageDelayed(0, 2000);
    }
}
