/*
 * Ends MyContributeActivity's pull-to-refresh state on any message it receives;
 * ContributeRefreshListener posts one 2000 ms after a refresh starts.
 */
package com.caldelor.xdy;

import android.os.Handler;
import android.os.Message;

class ContributeHandler extends Handler {
    final MyContributeActivity activity;

    ContributeHandler(MyContributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.listView.onRefreshComplete();
    }
}
