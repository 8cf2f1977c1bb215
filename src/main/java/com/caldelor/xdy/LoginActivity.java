/*
 * Logs in through Sina Weibo or QQ with ShareSDK and then sends the third-party identity to the
 * app server. A button press calls authorize, which reuses stored authorization or starts the
 * platform's user-info flow. The flow answers through onComplete, onError or onCancel, and those
 * post numbered messages through UIHandler to handleMessage. Message 3 builds loginRequest from
 * otherLogin, and submitLogin queues it as a NetRequestTask whose result reaches loginCallback.
 * ShareSDK is started in initViews and stopped in onDestroy.
 */
package com.caldelor.xdy;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.caldelor.sdk.net.FeedbackParser;
import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.domain.OtherLogin;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.util.NetRequestTask;
import com.caldelor.xdy.util.ResultHandler;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements
		Handler.Callback, View.OnClickListener, PlatformActionListener {
	/**
	 * Set in both login paths before message 3 is posted; initRequest builds nothing without it.
	 */
	private OtherLogin otherLogin;
	
	ProgressDialog loginDialog;

	private RequestVo loginRequest;
	private BaseActivity.ResultCallback<SparseArray<String>> loginCallback;

	@Override
	protected void onDestroy() {
		LogUtils.i("LoginActivity", "onDestroy执行了");
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_sina:
			final Platform weibo = new SinaWeibo(this);
			authorize(weibo);
			break;
		case R.id.iv_login_qq:
			LogUtils.i("LoginActivity", "onClick执行了");
			final Platform qzone = new QZone(this);
			authorize(qzone);
			break;
		}
		// The non-cancelable dialog appears after either button starts authorizing; handleMessage
		// dismisses it on messages 0 and 1.
		if (!loginDialog.isShowing()) {
			loginDialog.show();
		}
	}

	/**
	 * 授权
	 * 
	 * @param plat
	 */
	private void authorize(Platform plat) {
		LogUtils.i("LoginActivity", "authorize执行了");

		// A platform already authorized with a stored user id skips the remote flow and logs in
		// straight from its stored token, name and icon.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				if ((plat instanceof SinaWeibo)) {
					otherLogin = new OtherLogin("sina", plat.getDb().getToken(), plat.getDb().getUserName(), plat.getDb().getUserIcon(),"");
				} else {
					otherLogin = new OtherLogin("qq", plat.getDb().getToken(),plat.getDb().getUserName(), plat.getDb().getUserIcon(),"");
				}
				
				UIHandler.sendEmptyMessage(3, this);
				LogUtils.i("LoginActivity", "id:" + userId);
				LogUtils.i("LoginActivity", "getExpiresIn:" + plat.getDb().getExpiresIn());
				LogUtils.i("LoginActivity", "getExpiresTime:" + plat.getDb().getExpiresTime());
				LogUtils.i("LoginActivity", "getPlatformNname:" + plat.getDb().getPlatformNname());
				LogUtils.i("LoginActivity", "getPlatformVersion:" + plat.getDb().getPlatformVersion());
				LogUtils.i("LoginActivity", "getUserIcon:" + plat.getDb().getUserIcon());
				LogUtils.i("LoginActivity", "getUserId:" + plat.getDb().getUserId());
				LogUtils.i("LoginActivity", "getUserName:" + plat.getDb().getUserName());
				return;
			}
		}
		// Otherwise this activity receives the result of showUser(null), which fetches the user's
		// info, with SSO enabled.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	} 

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(2, this);
		}
		// The platform token, not the user id, is sent and saved as the login token.
		String uid = platform.getDb().getToken();
		String type;
		String uicon;
		String uname;
		String urgn;
		// Each platform returns different keys: Weibo gives profile_image_url, name and location;
		// QQ gives figureurl_qq_1, nickname, and province joined to city.
		if ((platform instanceof SinaWeibo)) {
			type = "SinaWeibo";
			uicon = res.get("profile_image_url").toString();
			uname = res.get("name").toString();
			urgn = res.get("location").toString();
		} else {
			type = "QQ";
			uicon = res.get("figureurl_qq_1").toString();
			uname = res.get("nickname").toString();
			urgn = res.get("province").toString() + res.get("city").toString();
		}

		// Name, expiry time, token, platform type and photo URL are saved to the app preferences
		// before the server login starts.
		SharedPreferences.Editor saveData = XdyApp.instance.prefs.edit();
		saveData.putString("username", "" + uname);
		saveData.putString("expire", "" + platform.getDb().getExpiresTime());
		saveData.putString("token", uid);
		saveData.putString("type", type);
		saveData.putString("userphotourl", uicon);
		saveData.commit();

		otherLogin = new OtherLogin(type, uid, uname, uicon,urgn);
		UIHandler.sendEmptyMessage(3, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		LogUtils.i("LoginActivity", "onError执行了");
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(1, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		LogUtils.i("LoginActivity", "onCancel执行了");
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(0, this);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes: 0 after cancel and 1 after error dismiss the dialog, and 1 also shows a timeout
		// toast; 3 starts the server login.
		switch (msg.what) {
		case 0: {
			if (loginDialog != null && loginDialog.isShowing()) {
				loginDialog.dismiss();
			}
		}
			break;
		case 1: {
			Toast.makeText(this, "登陆超时,请重新登陆!", Toast.LENGTH_SHORT).show();
			if (loginDialog != null && loginDialog.isShowing()) {
				loginDialog.dismiss();
			}
		}
			break;
		case 3: {
			initRequest();
			loginRequest.setType("post");
			submitLogin();
		}
    
			break;
		}
		return false;
	}
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_login);		
	}

	private void submitLogin() {
		// The handler carries progressDialog and loginCallback. With no network it only receives
		// message 0, and no request is made.
		ResultHandler handler = new ResultHandler(progressDialog, this);
		handler.setListener(loginCallback);
		if (!NetUtil.hasConnectedNetwork(this)) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		} else {
			if (loginRequest.isShowDialog()) {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
			loading = true;

			// The request runs on the shared threadPool, and loading marks a request as in
			// progress.
			threadPool.addTask(new NetRequestTask(this, loginRequest, handler));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.i("LoginActivity", "onResume");
	}
	
	@Override
	protected void bindListeners() {
		
	}

	@Override
	protected void initViews() {
		ShareSDK.initSDK(this);
		findViewById(R.id.iv_login_sina).setOnClickListener(this);
		findViewById(R.id.iv_login_qq).setOnClickListener(this);
		loginDialog = new ProgressDialog(this);
		loginDialog.setMessage("登陆中...");
		loginDialog.setCancelable(false);
		LogUtils.i("LoginActivity", "onCreate执行了");
	}

	@Override
	protected void initCallbacks() {
		loginCallback = new LoginResultCallback(this);
	}

	@Override
	protected void initRequest() {
		// With no otherLogin yet, loginRequest is left as it was; case 3 of handleMessage rebuilds
		// it each time.
		if(otherLogin != null){
			loginRequest = new RequestVo(XdyApp.instance,ApiParamsUtil.getOtherLoginParams(
					XdyApp.instance, otherLogin, null), new FeedbackParser());
			
			loginRequest.setShowDialog(true);
		}
	}
}
