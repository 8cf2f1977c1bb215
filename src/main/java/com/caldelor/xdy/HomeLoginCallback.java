/*
 * Refreshes the home activity's joke and picture tabs and its user info after the login dialog
 * reports success, so each fragment reflects the signed-in user.
 */
package com.caldelor.xdy;

import com.caldelor.xdy.util.LoginDialog;

/**
 * <ul>
 * <li>Title: 处理登陆窗口关闭之后的操作类 </li>
 * </ul>
 *
 */
class HomeLoginCallback implements LoginDialog.LoginCallback {

    HomeLoginCallback(HomeActivity homeAct) {
        this.activity = homeAct;
    }

    final HomeActivity activity;

    @Override
    public void onLoginSuccess() {
        // A fragment that has not been created yet is null and is skipped.
        if (activity.jokeFragment != null) {
            activity.jokeFragment.refreshCurrentTab();
        }

        if (activity.pictureFragment != null) {
            activity.pictureFragment.refreshCurrentTab();
        }

        if (activity.mineFragment != null) {
            activity.mineFragment.refreshUserInfo();
        }

    }

}
