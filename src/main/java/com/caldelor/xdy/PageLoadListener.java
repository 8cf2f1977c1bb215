/*
 * When scrolling stops, moves JokeActivity to the next page, rebuilds its comment request for that
 * page and sends it without a progress dialog.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.view.PullListView;

// 加载下一页数据
class PageLoadListener implements PullListView.OnScrollIdleListener {
	final JokeActivity activity;

	PageLoadListener(JokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollIdle() {
		activity.page++;
		activity.initRequest();
		activity.commentsRequest.setShowDialog(false);
		activity.sendRequest(activity.commentsRequest, activity.commentsCallback);
	}
}
