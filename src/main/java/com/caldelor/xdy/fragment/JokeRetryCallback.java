package com.caldelor.xdy.fragment;

import com.caldelor.xdy.util.LoginDialog;

/**
 * 登录成功后回调
 */
final class JokeRetryCallback implements LoginDialog.LoginCallback {

    private final JokeFragment jokeFragment;

    JokeRetryCallback(JokeFragment fragment) {
        jokeFragment = fragment;
    }

    @Override
    public void onLoginSuccess() {
        // Reloads the contribution page once the login has succeeded.
        jokeFragment.refreshContributionTab();
    }
}
