/*
 * Keeps PictureFragment's tabs in step with its ViewPager: each page selection passes the new
 * position to selectTab. Scroll offsets and scroll state changes are ignored.
 */
package com.caldelor.xdy.fragment;

import android.support.v4.view.ViewPager;

class PicturePageChangeListener implements ViewPager.OnPageChangeListener {

    final PictureFragment fragment;

    PicturePageChangeListener(PictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
