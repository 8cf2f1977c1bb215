/*
 * Opens the adapter's copy dialog with the joke text when its content is long-pressed, and returns
 * true so the long press counts as handled.
 */
package com.caldelor.xdy.adapter;

import android.view.View;

import com.caldelor.xdy.domain.Joke;

class CopyContentListener implements View.OnLongClickListener {
    final JokeAdapter adapter;
    private final Joke joke;

    CopyContentListener(JokeAdapter adapter, Joke joke) {
        this.adapter = adapter;
        this.joke = joke;
    }

    @Override
    public boolean onLongClick(View v) {//弹出复制框
        adapter.showCopyDialog(joke.getContent());
        return true;
    }
}
