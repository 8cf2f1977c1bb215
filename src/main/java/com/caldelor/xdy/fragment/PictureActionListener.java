package com.caldelor.xdy.fragment;

import com.caldelor.xdy.util.LoginDialog;

/**
 * After a successful login, calls checkTougaoEmpty on the picture fragment.
 */
class PictureActionListener implements LoginDialog.LoginCallback {

    final PictureFragment fragment;

    PictureActionListener(PictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginSuccess() {
        fragment.checkTougaoEmpty();
    }
}
