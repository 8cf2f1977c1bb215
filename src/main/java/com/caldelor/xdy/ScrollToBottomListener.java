/*
 * Handles a load-more request in JokeActivity's comment list by showing its loading footer;
 * CommentaryListCallback takes the footer off again once the page arrives.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.PullListView;

class ScrollToBottomListener implements PullListView.OnLoadMoreListener {
	final JokeActivity activity;

	ScrollToBottomListener(JokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		// 当评论大于等于9 时候显示footerView
		if (activity.adapter.getCount() >= 9) {
			activity.commentList.addFooterView(activity.footerView);
		}
	}
}
