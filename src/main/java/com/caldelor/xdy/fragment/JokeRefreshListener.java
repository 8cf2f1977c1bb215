package com.caldelor.xdy.fragment;

import android.annotation.SuppressLint;

import com.caldelor.xdy.view.CustomListView;

class JokeRefreshListener implements CustomListView.OnRefreshListener {
    final JokeTagFragment fragment;

    JokeRefreshListener(JokeTagFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1, set before initRequest runs and the request is sent.
        fragment.pageIndex = 1;
        fragment.initRequest();
        fragment.request.isSaveLocal = true;
        fragment.sendRequest(fragment.request, fragment.pullRefreshCallback);
    }
}
