/*
 * Moves from the splash screen to HomeActivity and finishes the splash activity. Message 1
 * (timeout, logged first) and message 3 both lead there; any other what value is ignored.
 */
package com.caldelor.xdy;

import android.os.Handler;
import android.os.Message;

import com.caldelor.sdk.utils.ActivityUtils;
import com.caldelor.sdk.utils.LogUtils;

class SplashHandler extends Handler {
     final SplashActivity activity;

     SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 超时未返回
                LogUtils.d("超时了....");
                startHome();
                break;
            case 3: // 跳转到主界面
                startHome();
                break;
        }
    }

    private void startHome() {
        ActivityUtils.startActivityAndFinish(activity, HomeActivity.class);
    }
}
