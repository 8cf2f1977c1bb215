package com.caldelor.xdy.fragment;

import com.caldelor.xdy.view.CustomListView;

class TougaoLoadMoreListener implements CustomListView.OnScrollIdleListener {
    final TougaoTagFragment fragment;

    TougaoLoadMoreListener(TougaoTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollIdle() {
        // Moves forward one page; unlike refresh, isSaveLocal is left as is and loadMoreCallback
        // gets the reply.
        fragment.page = fragment.page + 1;
        fragment.initRequest();

        fragment.sendRequest(fragment.request, fragment.loadMoreCallback);
    }

}
