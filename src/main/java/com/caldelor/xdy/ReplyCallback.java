/*
 * Handles the result of posting a comment in JokeActivity: it hides the progress, and on key 0
 * with a response it reloads the comments from page 1 without a progress dialog. The comment
 * list's load-more state and footer are reset in every case.
 */
package com.caldelor.xdy;

import android.util.SparseArray;

import com.caldelor.sdk.domain.Response;

class ReplyCallback implements BaseActivity.ResultCallback<SparseArray<Response<String>>> {
    final JokeActivity activity;

    ReplyCallback(JokeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SparseArray<Response<String>> result) {
        activity.dismissProgress();
        if (result != null) {
            switch (result.keyAt(0)) {
                case 0:
                    Response<String> response = result.valueAt(0);
                    if (response != null) {
                        // page must be reset before initRequest so that the rebuilt comments
                        // request starts from the first page.
                        activity.page = 1;
                        activity.initRequest();
                        // The dialog is turned off because this progress was just dismissed above.
                        activity.commentsRequest.setShowDialog(false);
                        activity.sendRequest(activity.commentsRequest, activity.commentsCallback);
                        // The old comments are dropped once the reload has been handed to
                        // sendRequest.
                        activity.comments.clear();
                    }
                    break;
            }
        }
        // Runs for null or non-zero results too, so the footer never stays on screen.
        activity.commentList.finishLoadMore();
        activity.commentList.removeFooterView(activity.footerView);
    }
}
