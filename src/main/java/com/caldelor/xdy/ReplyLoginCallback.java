/*
 * After a login started from a reply tap, redraws JokeActivity's adapter; the reply itself is not
 * resumed, so the user taps again.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.util.LoginDialog;

class ReplyLoginCallback implements LoginDialog.LoginCallback {
    final ReplyClickListener listener;

    ReplyLoginCallback(ReplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoginSuccess() {
        listener.commentAdapter.activity.adapter.notifyDataSetChanged();
    }
}
