/*
 * Runs the launch screen. It makes sure the app directory exists, stores an open flag of 1 in
 * preferences, starts the app's own SDK service and fades in the welcome image.
 * SplashAnimationListener decides what happens when the fade ends. While backEnabled is set, Back
 * sends message 3 to SplashHandler instead of getting the default handling.
 */
package com.caldelor.xdy;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.caldelor.xdy.util.StoragePaths;

import java.io.File;

/**
 * 启动界面
 **/
public class SplashActivity extends BaseActivity {

	private AlphaAnimation fadeAnimation;
	private ImageView welcomeImage;
	private final int initialState = 1;
	/**
	 * Read in onKeyDown and false by default, so Back is handled normally until other code sets
	 * this flag.
	 */
	protected boolean backEnabled;
	
	@Override
	protected void bindListeners() {
		// Uses the animation created in initViews, so initViews must run before this or
		// fadeAnimation is still null.
		fadeAnimation.setAnimationListener(new SplashAnimationListener(this));
	}

	@Override
	protected void initViews() {
		
		File file = new File(StoragePaths.appDir);
		if (!file.exists()) {
			// mkdir creates only the last directory of the path, not any missing parents.
			file.mkdir();
		}
		// commit writes synchronously before the screen carries on.
		editor.putInt("open", initialState);
		editor.commit();
		
		// Starts this app's service that declares this action, if any (a service intent must be
		// explicit).
		Intent sdk = new Intent();
		sdk.setAction("android.intent.action.STARTSDK");
		sdk.setPackage(getPackageName());
		startService(sdk);
		
		// Fades from 0.1 to full opacity over 4000 ms. SplashAnimationListener, attached in
		// bindListeners, gets this animation's events.
		fadeAnimation = new AlphaAnimation(0.1f, 1.0f);
		fadeAnimation.setDuration(4000);
		
		welcomeImage = (ImageView) findViewById(R.id.iv_welcome);
		welcomeImage.startAnimation(fadeAnimation);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

	@Override
	protected void initCallbacks() {
	}

	@Override
	protected void initRequest() {
	}
	
	Handler exitHandler = new SplashHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;

		// Back is consumed only while backEnabled is set and the activity is not already
		// finishing; any other key, or Back otherwise, goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && backEnabled
				&& !isFinishing()) {
			processed = true;
			exitHandler.sendEmptyMessage(3);
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}



	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_splash);
		
	}

}
