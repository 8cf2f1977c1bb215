/*
 * Handles a tap on the reply control of one comment in JokeActivity's comment list. A user who is
 * not logged in gets the login dialog, and ReplyLoginCallback refreshes the list after login; the
 * reply is not reopened. A logged-in user gets the input box filled with a quote of the comment
 * and the soft keyboard toggled.
 */
package com.caldelor.xdy;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.caldelor.xdy.domain.Commentary;
import com.caldelor.xdy.util.LoginDialog;

class ReplyClickListener implements View.OnClickListener {
    final JokeActivity.CommentAdapter commentAdapter;
    private final Commentary commentary;

    ReplyClickListener(JokeActivity.CommentAdapter adapter, Commentary commentary) {
        this.commentAdapter = adapter;
        this.commentary = commentary;
    }

    @Override
    public void onClick(View view) {
        // 判断用户是否处于登录状态
        if (!XdyApp.loggedIn) {
            // 如果用户没有登录，弹出登录框让其登录
            LoginDialog.getInstance(commentAdapter.activity, new ReplyLoginCallback(this)).show();
        } else {
            // 如果用户已经登录，填入回复内容并弹出软键盘
            commentAdapter.activity.commentInput.setText("");
            // The target's token and nickname are kept on the activity, so they outlive this
            // click.
            commentAdapter.activity.replyTargetToken = commentary.getUToken();
            commentAdapter.activity.replyTargetName = commentary.getNickName();
            // Opaque light grey sets the quoted text apart from typed text.
            commentAdapter.activity.commentInput.setTextColor(0xffc0c0c0);
            // For example, a comment "hi" by Tom fills the box with " // @Tom: hi"; setText("")
            // above has already cleared the old input.
            commentAdapter.activity.commentInput.setText(
                    " // @" + commentAdapter.activity.replyTargetName + ": " + commentary.getContent());
            // The keyboard is toggled only while the input method manager reports itself active.
            if (commentAdapter.activity.inputMethodManager.isActive()) {
                commentAdapter.activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
