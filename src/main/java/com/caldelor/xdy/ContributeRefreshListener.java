package com.caldelor.xdy;

import com.caldelor.xdy.view.CustomListView;

class ContributeRefreshListener implements CustomListView.OnRefreshListener {
    
     final MyContributeActivity activity;

     ContributeRefreshListener(MyContributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Ends the refresh through handler3 after 2000 ms; nothing is reloaded.
        activity.handler3.sendEmptyMessageDelayed(0, 2000);
    }
}
