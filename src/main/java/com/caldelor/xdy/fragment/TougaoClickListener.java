/*
 * Click handler for TougaoTagFragment. A logged-in user goes straight to TougaoActivity with
 * request code 0. Otherwise a login dialog is shown, and its TougaoLoginCallback opens the same
 * screen once login succeeds.
 */
package com.caldelor.xdy.fragment;

import android.content.Intent;
import android.view.View;

import com.caldelor.xdy.TougaoActivity;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.util.LoginDialog;

class TougaoClickListener implements View.OnClickListener {

    final TougaoTagFragment fragment;

    TougaoClickListener(TougaoTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (XdyApp.loggedIn) {
            Intent intent = new Intent(fragment.homeActivity,
                    TougaoActivity.class);
            fragment.startActivityForResult(intent, 0);
        } else {
                LoginDialog.getInstance(fragment.homeActivity, new TougaoLoginCallback(this)).show();
        }
    }


}
