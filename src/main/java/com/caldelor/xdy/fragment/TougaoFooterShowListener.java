/*
 * Adds TougaoTagFragment's footer on load-more only once the adapter holds 10 or more items (count
 * > 9), so shorter lists never show it.
 */
package com.caldelor.xdy.fragment;

import com.caldelor.xdy.view.CustomListView;

class TougaoFooterShowListener implements CustomListView.OnLoadMoreListener {
    final TougaoTagFragment fragment;

    TougaoFooterShowListener(TougaoTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (fragment.adapter.getCount() > 9) {
            fragment.listView.addFooterView(fragment.footerView);
        }
    }

}
