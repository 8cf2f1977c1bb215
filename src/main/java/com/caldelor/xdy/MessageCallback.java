/*
 * Appends each page of reply messages to MessageActivity's shared list, hands the whole list to
 * the adapter and then ends the load-more state.
 */
package com.caldelor.xdy;

import android.util.SparseArray;

import com.caldelor.xdy.domain.ReplyMessage;

import java.util.List;

class MessageCallback implements BaseActivity.ResultCallback<SparseArray<List<ReplyMessage>>> {
     final MessageActivity activity;

     MessageCallback(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SparseArray<List<ReplyMessage>> result) {
        if (result != null) {
            List<ReplyMessage> messages = result.valueAt(0);
            if (messages != null) {
                activity.messages.addAll(messages);
                // The adapter gets the full accumulated list each time, not just the new page.
                activity.adapter.replaceJokes(activity.messages);
                activity.adapter.notifyDataSetChanged();
            }
        }
        // Runs even for a null result, so a failed page still clears the footer added by
        // MessageLoadMoreListener.
        activity.listView.finishLoadMore();
        activity.listView.removeFooterView(activity.footerView);
    }
}
