/*
 * Handles the server's login reply. Only the first key of the SparseArray is read: key 0 refreshes
 * HomeActivity's fragments when LoginDialog's current activity is one, and any other key only
 * logs. A null result is ignored.
 */
package com.caldelor.xdy.util;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.HomeActivity;

/** 登录结果监听 */
class LoginResultListener implements BaseActivity.ResultCallback<SparseArray<String>> {
	private final LoginDialog loginDialog;

	LoginResultListener(LoginDialog loginDialog) {
		this.loginDialog = loginDialog;
	}

	@Override
	public void onResult(SparseArray<String> result) {
		if (result != null) {
			switch (result.keyAt(0)) {
			case 0:// 登陆成功
				if (LoginDialog.activity instanceof HomeActivity) {
					HomeActivity act = (HomeActivity) LoginDialog.activity;
					act.refreshFragments();
				}
				LogUtils.e("LoginDialog", "登陆成功");
				break;
			default:// 登陆超时
				LogUtils.e("LoginDialog", "登陆超时");
				break;
			}
		}
	}
}
