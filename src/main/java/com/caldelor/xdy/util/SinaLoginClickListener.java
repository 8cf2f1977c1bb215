/*
 * Click handler that shows the owner's progress dialog, starts authorization with a SinaWeibo
 * built from LoginDialog's activity, then dismisses and clears the owner's dialog.
 */
package com.caldelor.xdy.util;

import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;

class SinaLoginClickListener implements View.OnClickListener {

	final LoginDialog owner;

	SinaLoginClickListener(LoginDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.progressDialog.show();
		owner.authorize(new SinaWeibo(LoginDialog.activity));
		this.owner.dialog.dismiss();
		this.owner.dialog = null;
	}
}
