/*
 * Login dialog callback for MineFragment: after a successful login the fragment reloads the user
 * info it shows.
 */
package com.caldelor.xdy.fragment;

import com.caldelor.xdy.util.LoginDialog;

class MineLoginCallback implements LoginDialog.LoginCallback {

    final MineFragment fragment;

    MineLoginCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginSuccess() {
        fragment.refreshUserInfo();
    }

}
