package com.caldelor.xdy.adapter;

import android.view.View;

import com.caldelor.xdy.domain.ReplyMessage;

class LongClickListener implements View.OnLongClickListener {
    final MessageAdapter owner;
    private final ReplyMessage joke;

    LongClickListener(MessageAdapter owner, ReplyMessage joke) {
        this.owner = owner;
        this.joke = joke;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showCopyDialog(joke.getContent());
        // Returning true consumes the long press.
        return true;
    }
}
