package com.caldelor.xdy.adapter;

import android.view.View;

import com.caldelor.xdy.domain.Joke2;

class LongClickListener implements View.OnLongClickListener {
    final JokeAdapter2 owner;
    private final Joke2 joke;

    LongClickListener(JokeAdapter2 owner, Joke2 joke) {
        this.owner = owner;
        this.joke = joke;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showCopyDialog(joke.getContent());
        return true;
    }
}
