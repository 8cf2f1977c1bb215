/*
 * Receives one page of comments for a JokeActivity, appends it to the shared comments list,
 * redraws the list and ends the load-more state by taking the footer off again.
 */
package com.caldelor.xdy;

import android.util.SparseArray;

import com.caldelor.xdy.domain.Commentary;

import java.util.ArrayList;

/** 评论列表回调 */
class CommentaryListCallback implements
		BaseActivity.ResultCallback<SparseArray<ArrayList<Commentary>>> {
	final JokeActivity activity;

	CommentaryListCallback(JokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(SparseArray<ArrayList<Commentary>> data) {
		activity.dismissProgress();
		if (data != null) {
			// Only the list at index 0 is read. A null result or a null list appends nothing, but
			// the steps below still run.
			ArrayList<Commentary> commentarys = data.valueAt(0);
			if (commentarys != null) {
				activity.comments.addAll(commentarys);
			}
		}
		// Runs even when no comments arrived, so the list always leaves its loading state.
		activity.adapter.notifyDataSetChanged();
		activity.commentList.finishLoadMore();
		activity.commentList.removeFooterView(activity.footerView);
	}
}
