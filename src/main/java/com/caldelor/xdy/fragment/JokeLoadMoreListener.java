/*
 * Loads the next page for JokeTagFragment when the list goes idle. pageIndex is raised by one
 * before initRequest, and the request is sent with isSaveLocal set to loadMoreCallback.
 */
package com.caldelor.xdy.fragment;

import com.caldelor.xdy.view.CustomListView;

class JokeLoadMoreListener implements CustomListView.OnScrollIdleListener {
    final JokeTagFragment fragment;

    JokeLoadMoreListener(JokeTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollIdle() {
        fragment.pageIndex = fragment.pageIndex + 1;
        fragment.initRequest();
        fragment.request.isSaveLocal = true;

        fragment.sendRequest(fragment.request, fragment.loadMoreCallback);
    }
}
