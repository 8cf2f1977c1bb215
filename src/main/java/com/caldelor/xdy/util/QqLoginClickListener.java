/*
 * Starts QQ login on tap: shows the progress dialog, asks ShareSDK's QQ platform for the user
 * profile with LoginDialog as listener, and then dismisses and discards the login dialog.
 */
package com.caldelor.xdy.util;

import android.view.View;

import cn.sharesdk.framework.ShareSDK;

/** QQ登录按钮的事件 */
class QqLoginClickListener implements View.OnClickListener {
	private final LoginDialog loginDialog;

	QqLoginClickListener(LoginDialog loginDialog) {
		this.loginDialog = loginDialog;
	}

	@Override
	public void onClick(View v) {
		loginDialog.progressDialog.show();
		
		cn.sharesdk.framework.Platform qzone = ShareSDK.getPlatform("QQ");
		if (qzone!=null) {
			qzone.setPlatformActionListener(loginDialog);
			qzone.showUser(null);//执行登录，登录后在回调中，获取用户资料
		}
		
		loginDialog.dialog.dismiss();
		loginDialog.dialog = null;
	}
}
