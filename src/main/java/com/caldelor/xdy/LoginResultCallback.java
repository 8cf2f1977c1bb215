/*
 * Completes a login attempt for LoginActivity: it hides the login dialog, stores the outcome under
 * is_login in the shared preferences and closes the activity. Key 0 of the result means success
 * and updates XdyApp's static token and loggedIn flag; any other key is reported as a timeout.
 */
package com.caldelor.xdy;

import android.content.SharedPreferences;
import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;

class LoginResultCallback implements BaseActivity.ResultCallback<SparseArray<String>> {
    final LoginActivity activity;

    LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SparseArray<String> result) {
        // The dialog may be null or already hidden, so both are checked before it is dismissed.
        if (activity.loginDialog != null) {
            if (activity.loginDialog.isShowing()) {
                activity.loginDialog.dismiss();
            }
        }
        // A null result only hides the dialog: no flag is written and the activity stays open.
        if (result != null) {
            int rsCode = result.keyAt(0);
            SharedPreferences.Editor editor = XdyApp.instance.prefs.edit();
            switch (rsCode) {
                case 0:// 成功
                    editor.putBoolean("is_login", true);
                    // The token is read back from the preferences, not from the result.
                    XdyApp.token = XdyApp.instance.prefs.getString("token", "");
                    XdyApp.loggedIn = true;
                    // Has to come after the line above, since it is passed the freshly read
                    // XdyApp.token.
                    com.xiaomi.mipush.sdk.d.c(activity.getApplicationContext(), XdyApp.token, null);
                    LogUtils.toast(activity.getApplicationContext(), "登陆成功");
                    // Result code 200 tells the caller the login succeeded; the failure branch
                    // sets no result.
                    activity.setResult(200);
                    break;
                default:
                    editor.putBoolean("is_login", false);
                    LogUtils.toast(activity.getApplicationContext(), "登陆超时,请重新登陆");
                    break;
            }
            // commit writes synchronously, so is_login is saved before the activity finishes.
            editor.commit();
            activity.loginDialog = null;
            activity.finish();
        }
    }
}
