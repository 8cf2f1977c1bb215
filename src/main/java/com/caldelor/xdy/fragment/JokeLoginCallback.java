/*
 * After a successful login, asks the owning joke fragment to recheck its contribution tab.
 */
package com.caldelor.xdy.fragment;

import com.caldelor.xdy.util.LoginDialog;

/**
 * 登录成功后回调
 */
final class JokeLoginCallback implements LoginDialog.LoginCallback {

    private final JokeFragment jokeFragment;

    JokeLoginCallback(JokeFragment fragment) {
        jokeFragment = fragment;
    }

    @Override
    public void onLoginSuccess() {
        jokeFragment.refreshContributionTab();
    }
}
