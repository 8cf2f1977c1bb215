/*
 * Shows a single shared third-party login dialog for QQ and Sina Weibo, built on ShareSDK.
 * getInstance swaps in the caller's activity and callback, and show() rebuilds the dialog,
 * progress dialog and prefs editor each time. The click listeners ask a platform for the user
 * profile; the PlatformActionListener methods turn its outcome into codes 0, 1 or 3, posted
 * through UIHandler to handleMessage. Code 3 saves the profile to preferences, marks XdyApp as
 * logged in, notifies the callback, and then sends the server login through NetRequestTask, whose
 * reply reaches LoginResultListener. show() must run before a code 3 arrives, because the editor
 * is created in initDialog.
 */
package com.caldelor.xdy.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.caldelor.sdk.net.FeedbackParser;
import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.net.ThreadPoolManager;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.OtherLogin;
import com.xiaomi.mipush.sdk.d;

import java.util.HashMap;

/**
 * 第三方登录的弹框
 * 
 */
public class LoginDialog implements Handler.Callback, PlatformActionListener {

	/* ============成员变量区============ */
	/**
	 * 容器
	 */
	static Activity activity;
	/**
	 * 弹框
	 */
	Dialog dialog;
	/**
	 * 进度条对话框对象
	 */
	ProgressDialog progressDialog;
	/**
	 * 参数对象
	 */
	private RequestVo request;
	/**
	 * 第三方授权对象
	 */
	private OtherLogin otherLogin;

	/**
	 * SharedPreferences 数据修改器
	 */
	private SharedPreferences.Editor editor;
	/**
	 * 第三方授权有效期限
	 */
	private long expireTime;

	/**
	 * 单例对象
	 */
	private static LoginDialog instance;
	/**
	 * 登录结果的回调listener
	 */
	private static LoginCallback callback;
	
	/**
	 * 登录结果的回调listener
	 * 
	 */
	public interface LoginCallback {
		/**
		 * 登陆成功时回调该方法
		 */
		public void onLoginSuccess();
	}

	/**
	 * Receives the server's reply to requestLogin through ResultHandler.
	 */
	private BaseActivity.ResultCallback<SparseArray<String>> resultListener = new LoginResultListener(this);

	/**
	 * QQ登录图标点击事件
	 */
	private View.OnClickListener qqClickListener = new QqLoginClickListener(this);

	/**
	 * 也可以当作新浪微博的登陆点击事件
	 **/
	private View.OnClickListener sinaClickListener = new SinaLoginClickListener(this);

	/**
	 * Code 2, posted by onComplete, reaches default and does nothing; false is returned in every
	 * case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 用户取消
			Toast.makeText(XdyApp.instance, "取消", Toast.LENGTH_SHORT).show();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;

		case 1: // 获取用户资料出错
			Toast.makeText(activity, "登陆超时,请重新登陆!", Toast.LENGTH_SHORT).show();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;


		case 3:// 登陆成功
			// The "" prefix turns a null nickname into the string "null" rather than storing null.
			editor.putString("username", "" + otherLogin.getNickName());
			// Only onComplete sets expireTime, so on the cached path in authorize() the value from
			// the last onComplete, or 0, is saved.
			editor.putString("expire", "" + expireTime);
			editor.putString("token", otherLogin.getmToken());
			editor.putString("type", otherLogin.getTypeName());
			editor.putString("userphotourl", otherLogin.getIconUrl());
			editor.putBoolean("is_login", true);

			// token and loggedIn are the values XdyPushReceiver checks when it matches an alias.
			XdyApp.token = otherLogin.getmToken();
			d.c(XdyApp.instance, XdyApp.token, null);
			XdyApp.loggedIn = true;
			editor.commit();

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			LogUtils.toast(XdyApp.instance, "登陆成功");
			if (callback != null) {
				callback.onLoginSuccess();
			}
			// The server request is sent only after local state and the callback are updated.
			buildLoginRequest();
			request.setType("post");
			requestLogin();
			break;

		default:
			break;
		}
		return false;
	}

	private LoginDialog() {
	}

	/**
	 * 获取单例对象
	 * 
	 * @param act
	 *            容器
	 * @param loginCallback
	 *            登录结果的回调listener
	 * @return 单例
	 */
	public static LoginDialog getInstance(Activity act,LoginCallback loginCallback) {
		// One instance lives across calls; each call replaces the static activity and callback, so
		// results go to the most recent caller.
		if (instance == null) {
			instance = new LoginDialog();
		}
		activity = act;
		callback = loginCallback;
		return instance;
	}

	/** 初始化并显示弹框 */
	public void show() {
		initDialog();
		dialog.show();
	}

	/** 初始化弹框对象 */
	private void initDialog() {
		
		// Each show() creates the progress dialog, editor and dialog afresh.
		ShareSDK.initSDK(activity);
		// 初始化进度条
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("登陆中...");
		progressDialog.setCancelable(false);

		editor = XdyApp.instance.prefs.edit();
		LayoutInflater inflater = LayoutInflater.from(activity);
		// 创建弹框对象，并指定样式
		dialog = new Dialog(activity, R.style.login_dialog);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// Sizing the window to its content keeps the dialog to the layout's size.
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		View view = inflater.inflate(R.layout.dialog_login_view, null);
		// 初始化View控件
		RelativeLayout qq_login = (RelativeLayout) view.findViewById(R.id.rl_dialog_login_qq);
		qq_login.setOnClickListener(qqClickListener);

		RelativeLayout sina_login = (RelativeLayout) view.findViewById(R.id.rl_dialog_login_sina);
		sina_login.setOnClickListener(sinaClickListener);
		
		// 将View填充到弹框上
		dialog.setContentView(view);
		
	}

	/**
	 * 授权
	 * 
	 * @param plat
	 *            第三方平台
	 */
	final void authorize(Platform plat) {
		LogUtils.i("LoginDialog", "authorize执行了");
		// When the platform's stored authorization is still valid and has a user id, success is
		// posted from cached values with an empty address, and no profile request is made.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				otherLogin = new OtherLogin(plat instanceof SinaWeibo ? "SinaWeibo" : "QQ", plat.getDb().getToken(), plat.getDb().getUserName(), plat.getDb().getUserIcon(), "");
				UIHandler.sendEmptyMessage(3, this);
				
				LogUtils.i("LoginDialog", "id:"+userId);
				LogUtils.i("LoginDialog", "getExpiresIn:"+plat.getDb().getExpiresIn());
				LogUtils.i("LoginDialog", "getExpiresTime:"+plat.getDb().getExpiresTime());
				LogUtils.i("LoginDialog", "getPlatformNname:"+plat.getDb().getPlatformNname());
				LogUtils.i("LoginDialog", "getPlatformVersion:"+plat.getDb().getPlatformVersion());
				LogUtils.i("LoginDialog", "getUserIcon:"+plat.getDb().getUserIcon());
				LogUtils.i("LoginDialog", "getUserId:"+plat.getDb().getUserId());
				LogUtils.i("LoginDialog", "getUserName:"+plat.getDb().getUserName());
				return;
			}
		}
		// Reached when there is no valid authorization or no user id; the profile fetch reports
		// back through this object's listener methods.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Code 2 is posted first, but success still depends on the code 3 posted at the end.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(2, this);
		}
		String mToken=platform.getDb().getToken();
		String typeStr = null;
		String userPhotoUrl = null;
		String nickName = null;
		String address = null;
		if (platform instanceof SinaWeibo) {
			typeStr = "SinaWeibo";
			// Each key must be present in res; a missing one makes toString() throw before code 3
			// is posted.
			userPhotoUrl = res.get("avatar_large").toString();
			nickName = res.get("name").toString();
			address = res.get("location").toString();
		} else {
			typeStr = "QQ";
			userPhotoUrl = res.get("figureurl_qq_2").toString();
			nickName = res.get("nickname").toString();
			// The address joins province and city with no separator, so "Guangdong" and "Shenzhen"
			// give "GuangdongShenzhen".
			address = res.get("province").toString() + res.get("city").toString();
		}
		expireTime = platform.getDb().getExpiresTime();
		otherLogin = new OtherLogin(typeStr, mToken, nickName, userPhotoUrl, address);
		UIHandler.sendEmptyMessage(3, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		LogUtils.i("LoginDialog", "onError执行了");
		// Only failures of the profile action reach the UI; others just print the stack trace.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(1, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		LogUtils.i("LoginDialog", "onCancel执行了");
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(0, this);
		}
	}

	/** 创建登录请求对象 */
	protected void buildLoginRequest() {
		// With no otherLogin, request keeps its previous value.
		if (otherLogin != null) {
			request = new RequestVo(XdyApp.instance, ApiParamsUtil.getOtherLoginParams(XdyApp.instance, otherLogin, null), new FeedbackParser());
			request.setShowDialog(false);
		}
	}

	/**
	 * 采用线程池发送登录请求的方法
	 */
	private void requestLogin() {
		// Offline, what=0 goes straight to the handler, which reports null and opens
		// NetErrorActivity; online, NetRequestTask runs on the pool and posts what=200.
		ResultHandler handler = new ResultHandler(activity);
		handler.setListener(resultListener);

		if (!NetUtil.hasConnectedNetwork(activity)) {
			Message message = handler.obtainMessage();
			message.what = 0;
			handler.sendMessage(message);
		} else {
			NetRequestTask task = new NetRequestTask(activity, request, handler);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}

	/**
	 * dp转px
	 */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 3 dp give 4.5
		// + 0.5 = 5.
		return (int) (density * dp + 0.5f);
	}

}
