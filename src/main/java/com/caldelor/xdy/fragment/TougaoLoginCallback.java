/*
 * Continues TougaoClickListener's flow after login: on success it opens TougaoActivity from the
 * listener's fragment with request code 0, as a click does when already logged in.
 */
package com.caldelor.xdy.fragment;

import android.content.Intent;

import com.caldelor.xdy.TougaoActivity;
import com.caldelor.xdy.util.LoginDialog;

class TougaoLoginCallback implements LoginDialog.LoginCallback {

    final TougaoClickListener clickListener;

    TougaoLoginCallback(TougaoClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onLoginSuccess() {
        Intent intent = new Intent(clickListener.fragment.homeActivity,
                TougaoActivity.class);
        clickListener.fragment.startActivityForResult(intent, 0);
    }
}
