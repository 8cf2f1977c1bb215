/*
 * Shows the network error screen. Its retry button closes the screen once a connection is back;
 * otherwise it opens the system settings so the user can turn one on.
 */
package com.caldelor.xdy;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;

/**
 * 无网络、网络异常界面
 **/
public class NetErrorActivity extends BaseActivity {


	private Button retryButton;
	
	@Override
	protected void bindListeners() {
		retryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tryagain:
			// The network is checked at the moment of the tap, so one screen can be retried any
			// number of times.
			boolean hasNetwork = NetUtil.hasConnectedNetwork(this);
			if(hasNetwork){
				//返回到调用过来的activity
				LogUtils.toast(this, "网络已恢复连接");
				this.finish();
			}else{
				//跳转到系统设置界面
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
			break;
		
		}
		// Every click, including the retry button, is passed on to BaseActivity's onClick after
		// the switch.
		super.onClick(v);
	}

	@Override
	protected void initViews() {
		retryButton = (Button) findViewById(R.id.btn_tryagain);
	}

	@Override
	protected void initCallbacks() {
	}

	@Override
	protected void initRequest() {
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_neterror);
	}

}
