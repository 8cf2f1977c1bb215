/*
 * Delivers NetRequestTask outcomes on the handler's thread. It first dismisses the optional
 * progress dialog. what=200 passes msg.obj, possibly null, to the listener. what=0 passes null,
 * opens NetErrorActivity and shows a toast. Other codes only dismiss. setListener must be called
 * before either code arrives.
 */
package com.caldelor.xdy.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.NetErrorActivity;

public class ResultHandler extends Handler {
	private Context context;
	private ProgressDialog progressDialog;
	private BaseActivity.ResultCallback listener;

	public ResultHandler(ProgressDialog progressDialog, Context context) {
		this(context);
		this.progressDialog = progressDialog;
	}

	public ResultHandler(Context context) {
		this.context = context;
	}

	public void setListener(BaseActivity.ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (msg.what == 200) {
			if (msg.obj == null) {
				listener.onResult(null);
			} else {
				listener.onResult(msg.obj);
			}
		} else if (msg.what == 0) {
			listener.onResult(null);
			context.startActivity(new Intent(context, NetErrorActivity.class));
			LogUtils.toast(context, "网络异常");
		}
	};
}
