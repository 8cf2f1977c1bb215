package com.caldelor.xdy;

import android.view.animation.Animation;

/**
 * The splash's fade: when it ends, SplashHandler's message 3 opens the home screen.
 */
class SplashAnimationListener implements Animation.AnimationListener {
    final SplashActivity activity;

    SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.exitHandler.sendEmptyMessage(3);
    }
}
