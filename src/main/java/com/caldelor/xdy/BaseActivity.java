/*
 * Base for the app's screens. onCreate fixes one setup order: window flags, registration with the
 * app, shared preferences, then the subclass hooks setLayout, initRequest, initCallbacks,
 * initViews and bindListeners. Because of that order, a subclass's request and callbacks already
 * exist when its initViews runs. sendRequest queues a network task on the shared thread pool, and
 * results come back through a per-call ResultHandler. Resume and pause are reported to the
 * analytics agent, and onDestroy closes the progress dialog and unregisters the screen from the
 * app.
 */
package com.caldelor.xdy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.net.ThreadPoolManager;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.util.NetRequestTask;
import com.caldelor.xdy.util.ResultHandler;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected ResultHandler handler;
	protected ProgressDialog progressDialog;
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;
	protected ThreadPoolManager threadPool;
	/**
	 * Set to true in sendRequest just before a task is queued; nothing in this class sets it back
	 * to false.
	 */
	protected boolean loading;
	public interface ResultCallback<T> {
		public void onResult(T result);
	}
	AlertDialog copyDialog;
	private ResultCallback<SparseArray<String>> resultCallback = new ResultLogCallback(this);
	
	@Override
	protected void onResume() {
		// Recorded before super.onResume so the app sees this screen as current from the start of
		// its resume.
		XdyApp.instance.currentActivity = this;
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = createProgressDialog();
		handler = new ResultHandler(this);
		threadPool = ThreadPoolManager.getInstance();
	    // A window feature must be requested before any content view is set, and setLayout below
	    // is where subclasses call setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setBackgroundDrawable(null);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    XdyApp.instance.registerActivity(this);
	    progressDialog = new ProgressDialog(this);
	    progressDialog.setOnCancelListener(new CancelDialogListener(this));
	    preferences = XdyApp.instance.prefs;
	    editor = preferences.edit();
	    // Subclasses rely on this order: initRequest and initCallbacks run before initViews, which
	    // is where CanyuActivity and CollectActivity call sendRequest with the request and
	    // callback those hooks built.
	    setLayout();
	    initRequest();
	    initCallbacks();
	    initViews();
	    bindListeners();
	}

	protected abstract void setLayout();
	
	protected abstract void bindListeners();
	
	protected abstract void initViews();
	
	protected abstract void initCallbacks();

	protected abstract void initRequest();
	
	protected void toast(String s) {
		LogUtils.toast(this, s);
	}
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Each call gets its own handler bound to the given callback, so results reach that callback
	 * only; the handler also closes the progress dialog that a request asking for one shows. With
	 * no network, a message with what=0 goes to the callback and no task is started.
	 */
	public void sendRequest(RequestVo request, ResultCallback callback) {
		ResultHandler resultHandler = new ResultHandler(progressDialog, this);
		resultHandler.setListener(callback);
		if (! NetUtil.hasConnectedNetwork(this)) {
			Message msg = resultHandler.obtainMessage();
			msg.what = 0;
			resultHandler.sendMessage(msg);
		} else {
			// The dialog is only shown when the request asks for it and it is not already up, so
			// overlapping requests do not show it twice.
			if (request.isShowDialog() && progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			loading = true;
			NetRequestTask task = new NetRequestTask(XdyApp.instance, request, resultHandler);
			// The task gets the application object as its context, not this activity, and delivers
			// its result to the handler built above.
			threadPool.addTask(task);
		}
	}
	
	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	private ProgressDialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		return dialog;
	}

	/**
	 * A new dialog is only built when none exists and the activity is not finishing; the message
	 * is reset on every call.
	 */
	protected void showProgress(){
		if(!isFinishing()&&progressDialog==null){
			progressDialog=new ProgressDialog(this);
		}
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		XdyApp.instance.unregisterActivity(this);
		super.onDestroy();
	}
	
	/**
	 * Inflates dialog_copy and shows it with zero spacing around the view; tapping tv_copy is
	 * handled by CopyClickListener, which is given the content text.
	 */
	public void showCopyDialog(String content, final int jokeId){
		copyDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_copy, null);
        TextView tvCopy = (TextView) rootView.findViewById(R.id.tv_copy);
        tvCopy.setOnClickListener(new CopyClickListener(this,content));
        copyDialog.setView(rootView,0,0,0,0);
        copyDialog.show();
	}
}
