/*
 * Forwards each page the ViewPager settles on to the joke fragment's selectTab so its tab buttons
 * follow swipes. Scroll progress and scroll-state changes are ignored.
 */
package com.caldelor.xdy.fragment;

import android.support.v4.view.ViewPager;

/**
 * 糗囧百态页面切换监听器
 */
final class JokePageListener implements ViewPager.OnPageChangeListener {

    private final JokeFragment jokeFragment;

    JokePageListener(JokeFragment fragment) {
        jokeFragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        jokeFragment.selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
}
