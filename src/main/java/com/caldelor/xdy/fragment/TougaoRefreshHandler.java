/*
 * Ends a TougaoTagFragment refresh when any message arrives, ignoring its contents. It scrolls to
 * the first row if the adapter has items, then toasts, dismisses progress and completes the
 * refresh.
 */
package com.caldelor.xdy.fragment;

import android.os.Handler;
import android.os.Message;

import com.caldelor.sdk.utils.LogUtils;

class TougaoRefreshHandler extends Handler {
    final TougaoTagFragment fragment;

    TougaoRefreshHandler(TougaoTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if(fragment.adapter.getCount() > 0) {
            fragment.listView.setSelection(0);
        }
        LogUtils.toast(fragment.homeActivity, "数据已经更新到最新");
        fragment.dismissProgress();
        fragment.listView.onRefreshComplete();
    }

}
