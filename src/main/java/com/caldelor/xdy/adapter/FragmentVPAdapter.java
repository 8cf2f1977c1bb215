/*
 * Supplies ViewPager pages from a fixed list of fragments. Each time a page is fetched, the first
 * two fragments are given their tab index and the current joke type.
 */
package com.caldelor.xdy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caldelor.xdy.fragment.BaseFragment;
import com.caldelor.xdy.fragment.JokeTagFragment;
import com.caldelor.xdy.util.JokeType;

import java.util.ArrayList;

/**
 * ViewPage适配器
 */
public class FragmentVPAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager;
	private ArrayList<BaseFragment> fragments;
	private JokeType jokeType; // 当前类型

	public FragmentVPAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, JokeType jokeType) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
		this.jokeType = jokeType;
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	//告诉adapter Fragment 已经改变了，需要重新加载tab内容
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells ViewPager that no existing page keeps its place, so all pages are
		// torn down and rebuilt whenever notifyDataSetChanged is called.
		return POSITION_NONE;
	}

	public BaseFragment getFragment(int position) {
		BaseFragment fragment = fragments.get(position);
		// Positions 0 and 1 are cast to JokeTagFragment, so the list must hold that type there or
		// the cast throws; the index and type are set again on every call.
		if (position < 2) {
			final JokeTagFragment jokeTagFragment = (JokeTagFragment) fragment;
			jokeTagFragment.setTabIndex(position);
			jokeTagFragment.setJokeType(jokeType);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
