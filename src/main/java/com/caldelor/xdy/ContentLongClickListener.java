package com.caldelor.xdy;

import android.view.View;

// 内容部分长按监听
class ContentLongClickListener implements View.OnLongClickListener {
	final JokeActivity activity;

	ContentLongClickListener(JokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		// With joke null, the previous commentText is shown unchanged.
		if (activity.joke != null) {
			activity.commentText = activity.joke.getContent();
		}
		activity.showCopyDialog(activity.commentText, activity.jokeId);
		// Returning true consumes the long press, so no normal click follows.
		return true;
	}
}
