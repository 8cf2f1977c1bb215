/*
 * Resets a JokeActivity's comment box on click: it empties the input, drops any reply target and
 * restores the plain comment hint.
 */
package com.caldelor.xdy;

import android.view.View;

class ClearCommentClickListener implements View.OnClickListener {

	final JokeActivity activity;

	ClearCommentClickListener(JokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.commentInput.setText("");
		activity.replyTargetToken = null;
		activity.replyTargetName = null;
		activity.commentInput.setHint(R.string.comment);
	}

}
