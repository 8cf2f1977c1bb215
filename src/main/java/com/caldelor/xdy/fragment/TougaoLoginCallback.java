package com.caldelor.xdy.fragment;

import android.content.Intent;

import com.caldelor.xdy.TougaoActivity;
import com.caldelor.xdy.util.LoginDialog;

class TougaoLoginCallback implements LoginDialog.LoginCallback {

    /**
     * Holds the click listener despite the field name; the fragment is reached through it.
     */
    final TougaoClickListener fragment;

    TougaoLoginCallback(TougaoClickListener listener) {
        this.fragment = listener;
    }

    @Override
    public void onLoginSuccess() {
        // Same request code 0 as the direct path in TougaoClickListener.
        Intent intent = new Intent(fragment.fragment.homeActivity,
                TougaoActivity.class);
        fragment.fragment.startActivityForResult(intent, 0);
    }
}
