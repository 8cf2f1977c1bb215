/*
 * Pull-to-refresh handler for TougaoTagFragment. It reloads from page 1 only for a logged-in user,
 * with isSaveLocal set on the built request.
 */
package com.caldelor.xdy.fragment;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.view.CustomListView;

class TougaoRefreshListener implements CustomListView.OnRefreshListener {
    final TougaoTagFragment fragment;

    TougaoRefreshListener(TougaoTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (XdyApp.loggedIn) {
            // Restarts from page 1 before initRequest; the reply goes to reloadCallback.
            fragment.page = 1;
            fragment.initRequest();
            fragment.request.isSaveLocal = true;
            fragment.sendRequest(fragment.request, fragment.reloadCallback);
        } else {
            // Without login no request is sent, so onRefreshComplete is called here to end the
            // list's refreshing state.
            LogUtils.toast(XdyApp.instance, fragment.getResources().getString(
                    R.string.user_unlogin));
            fragment.listView.onRefreshComplete();
        }
    }
}
