package com.caldelor.xdy.fragment;

import android.support.v4.view.ViewPager;

/**
 * Forwards page selection to selectTab; the scroll callbacks do nothing.
 */
class PicturePageChangeListener implements ViewPager.OnPageChangeListener {

    final PictureFragment fragment;

    PicturePageChangeListener(PictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int arg0) {
        fragment.selectTab(arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
