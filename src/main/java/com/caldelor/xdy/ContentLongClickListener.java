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
		// The text of the Joke, or of the ReplyMessage when the detail was opened from a message.
		activity.commentText = activity.joke != null ? activity.joke.getContent()
				: activity.userMessage.getContent();
		activity.showCopyDialog(activity.commentText, activity.jokeId);
		// Returning true consumes the long press, so no normal click follows.
		return true;
	}
}
