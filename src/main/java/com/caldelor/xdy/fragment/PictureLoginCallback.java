package com.caldelor.xdy.fragment;

import com.caldelor.xdy.util.LoginDialog;

/**
 * After a successful login, calls refreshContributionTab on the picture fragment.
 */
class PictureLoginCallback implements LoginDialog.LoginCallback {

    final PictureFragment fragment;

    PictureLoginCallback(PictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginSuccess() {
        fragment.refreshContributionTab();
    }
}
