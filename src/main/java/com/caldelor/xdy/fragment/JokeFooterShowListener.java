/*
 * Load-more hook for JokeTagFragment's list: on load-more the fragment's footer view is added, and
 * JokeLoadMoreCallback removes it again.
 */
package com.caldelor.xdy.fragment;

import com.caldelor.xdy.view.CustomListView;

class JokeFooterShowListener implements CustomListView.OnLoadMoreListener {
    final JokeTagFragment fragment;

    JokeFooterShowListener(JokeTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.listView.addFooterView(fragment.footerView);
    }
}
